// Stand-in for a value of the edit engine.
package com.google.android.gms.internal.measurement;

public class n_2 {
}
