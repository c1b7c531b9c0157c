// Stand-in for an obfuscated measurement class used only as a lock.
package com.google.android.gms.internal.measurement;

public class v0_2 {
}
