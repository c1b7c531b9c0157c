// Stand-in for the measurement audience filter results message.
package com.google.android.gms.internal.measurement;

public class a4_2 {
}
