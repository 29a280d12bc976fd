// Stand-in for the obfuscated support-library action bar (ActionBar):
// thin glue onto the platform's android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class a {
    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    public void a(int options, int mask) {
        this.bar.setDisplayOptions(options, mask);
    }

    public void a(View view, a_2 params) {
        this.bar.setCustomView(view, params);
    }

    public Context b() {
        return this.bar.getThemedContext();
    }

    public void a(Drawable background) {
        this.bar.setBackgroundDrawable(background);
    }

    public void a(CharSequence title) {
        this.bar.setTitle(title);
    }

    public void a(boolean enabled) {
        this.bar.setHomeButtonEnabled(enabled);
    }

    public void b(boolean homeAsUp) {
        this.bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void c(boolean showTitle) {
        this.bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void d(boolean showHome) {
        this.bar.setDisplayShowHomeEnabled(showHome);
    }

    public static class a_2 extends ActionBar.LayoutParams {
        public a_2(int width, int height) {
            super(width, height);
        }
    }
}
