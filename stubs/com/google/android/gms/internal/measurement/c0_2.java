// Stand-in for the edit engine's scope-update callback.
package com.google.android.gms.internal.measurement;

public interface c0_2 {
    work.store.VariableScope c(n_2 value);
}
