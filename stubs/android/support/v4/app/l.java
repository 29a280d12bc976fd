// Stand-in for the obfuscated support-library fragment-manager handle:
// holds support-v4 r7's FragmentManager.
package android.support.v4.app;

public class l {
    final FragmentManager manager;

    public l(FragmentManager manager) {
        this.manager = manager;
    }
}
