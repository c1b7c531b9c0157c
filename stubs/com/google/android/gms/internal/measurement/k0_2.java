// Stand-in for the edit engine's failure.
package com.google.android.gms.internal.measurement;

public class k0_2 extends Exception {
}
