// Stand-in for the obfuscated support-library action mode type: only passed to the
// activity base's empty callbacks, so it holds nothing.
package android.support.v7.view;

public class b {
}
