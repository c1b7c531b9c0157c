// Stand-in for the obfuscated fragment state controller.
package androidx.fragment.app;

public class w0_2 {
}
