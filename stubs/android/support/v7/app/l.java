// Stand-in for the obfuscated support-library dialog (AppCompatDialog):
// the platform's android.app.Dialog under the name the code imports.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;

public class l extends Dialog {
    public l(Context context, int theme) {
        super(context, theme);
    }
}
