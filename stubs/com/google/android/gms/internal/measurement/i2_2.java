// Stand-in for the measurement property filter message: its id.
package com.google.android.gms.internal.measurement;

public class i2_2 extends g6 {
    public final int id;

    public i2_2(int id) {
        this.id = id;
    }

    public int p() {
        return this.id;
    }
}
