// Stand-in for an app's edit-engine configuration; p() counts its rules.
package com.google.android.gms.internal.measurement;

public class u2_2 {
    public int p() {
        return 0;
    }
}
