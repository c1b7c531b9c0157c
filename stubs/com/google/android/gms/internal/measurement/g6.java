// Stand-in for the measurement proto message base of the audience filters.
package com.google.android.gms.internal.measurement;

public class g6 {
}
