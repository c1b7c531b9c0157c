// Stand-in for the measurement flag set interface that wa implements.
package com.google.android.gms.internal.measurement;

public interface xa {
}
