// Stand-in for the obfuscated fragment host callback.
package androidx.fragment.app;

public class h_2 {
    public void b() {
    }
}
