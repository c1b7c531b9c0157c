// Stand-in for the measurement flag set interface that va implements.
package com.google.android.gms.internal.measurement;

public interface sa {
}
