// Stand-in for the measurement flag set interface that ka implements.
package com.google.android.gms.internal.measurement;

public interface la {
}
