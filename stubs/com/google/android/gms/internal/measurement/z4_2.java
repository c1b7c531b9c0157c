// Stand-in for the measurement engine's lifecycle holder: a pending pause task and its AppHost.
package com.google.android.gms.internal.measurement;

public class z4_2 {
    public Object a_3;
    public Object b;
}
