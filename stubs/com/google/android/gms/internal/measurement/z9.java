// Stand-in for the measurement flag set interface that y9 implements.
package com.google.android.gms.internal.measurement;

public interface z9 {
}
