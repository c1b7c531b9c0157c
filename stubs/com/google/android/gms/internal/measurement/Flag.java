// Stand-in for a phenotype flag of the measurement module: it always yields its default.
package com.google.android.gms.internal.measurement;

public class Flag {
    public final Object defaultValue;

    public Flag(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object a() {
        return this.defaultValue;
    }
}
