// Stand-in for the measurement library's base message: a(schema) is its serialized size.
package com.google.android.gms.internal.measurement;

public abstract class m5_2 implements a7 {
    public abstract int a(j7 schema);
}
