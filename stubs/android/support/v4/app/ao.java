// Stand-in for the obfuscated support-library task-stack type: only passed to the
// activity base's empty callbacks, so it holds nothing.
package android.support.v4.app;

public class ao {
}
