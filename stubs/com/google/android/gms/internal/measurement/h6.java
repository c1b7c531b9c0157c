// Stand-in for the measurement library's protobuf internals: the UTF-8 charset.
package com.google.android.gms.internal.measurement;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class h6 {
    public static final Charset a = StandardCharsets.UTF_8;
}
