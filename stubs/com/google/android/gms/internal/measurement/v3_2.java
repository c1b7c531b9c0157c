// Stand-in for the protobuf message of collected measurement data.
package com.google.android.gms.internal.measurement;

public class v3_2 {
    private final byte[] bytes;

    public v3_2(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] c() {
        return this.bytes;
    }
}
