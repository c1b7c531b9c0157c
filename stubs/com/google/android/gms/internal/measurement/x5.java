// Stand-in for the measurement library's protobuf output stream: it writes the wire format into out.
package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;

import service.messaging.NotificationParams;

public class x5 {
    public NotificationParams d;
    public final ByteArrayOutputStream out;

    public x5(ByteArrayOutputStream out) {
        this.out = out;
    }

    /** Tag: field number and wire type. */
    public final void v(int field, int wireType) {
        u(field << 3 | wireType);
    }

    public final void b(byte value) {
        out.write(value);
    }

    /** Fixed32, little-endian. */
    public final void d(int field, int value) {
        v(field, 5);
        for (int k = 0; k < 4; k++) {
            out.write(value >> 8 * k);
        }
    }

    /** Fixed64, little-endian. */
    public final void e(int field, long value) {
        v(field, 1);
        for (int k = 0; k < 8; k++) {
            out.write((int) (value >> 8 * k));
        }
    }

    /** int32 varint: a negative value is sign-extended to ten bytes. */
    public final void p(int field, int value) {
        v(field, 0);
        varint(value);
    }

    /** uint32 varint. */
    public final void y(int field, int value) {
        v(field, 0);
        u(value);
    }

    /** uint64 varint. */
    public final void q(int field, long value) {
        v(field, 0);
        varint(value);
    }

    /** uint32 varint without a tag, as a length. */
    public final void u(int value) {
        varint(value & 0xFFFFFFFFL);
    }

    /** Length-prefixed bytes without a tag. */
    public final void g(v5 bytes) {
        u(bytes.i());
        out.write(bytes.bytes, 0, bytes.bytes.length);
    }

    private void varint(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
