// Stand-in for the obfuscated enum-ordinal helper that IdAndState hashes its int-held state with.
package androidx.fragment.app;

public final class x0_2 {
    public static int b(int state) {
        if (state == 0) {
            throw null;
        }
        return state - 1;
    }
}
