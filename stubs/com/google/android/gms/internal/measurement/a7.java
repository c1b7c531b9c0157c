// Stand-in for the measurement library's protobuf message type.
package com.google.android.gms.internal.measurement;

public interface a7 {
}
