// Stand-in for the obfuscated fragment manager.
package androidx.fragment.app;

public class i_2 {
}
