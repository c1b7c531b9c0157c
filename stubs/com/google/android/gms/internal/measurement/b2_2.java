// Stand-in for the measurement event filter message: its id and whether it clears earlier values.
package com.google.android.gms.internal.measurement;

public class b2_2 extends g6 {
    public final int id;
    public final boolean clearsValues;

    public b2_2(int id, boolean clearsValues) {
        this.id = id;
        this.clearsValues = clearsValues;
    }

    public int t() {
        return this.id;
    }

    public boolean B() {
        return this.clearsValues;
    }
}
