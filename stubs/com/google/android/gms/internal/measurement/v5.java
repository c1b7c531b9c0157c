// Stand-in for the measurement library's immutable byte string; i() is its size.
package com.google.android.gms.internal.measurement;

public class v5 {
    final byte[] bytes;

    public v5(byte[] bytes) {
        this.bytes = bytes;
    }

    public final int i() {
        return bytes.length;
    }
}
