// Stand-in for the obfuscated support-library activity base (AppCompatActivity):
// thin glue onto support-v4 r7's FragmentActivity and the platform action bar.
package android.support.v7.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ao;
import android.support.v7.widget.Toolbar;

public class c extends FragmentActivity {

    public a f() {
        return new a(getActionBar());
    }

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public android.support.v4.app.l e() {
        return new android.support.v4.app.l(getSupportFragmentManager());
    }

    public Intent a() {
        return getParentActivityIntent();
    }

    public boolean a(Intent intent) {
        return shouldUpRecreateTask(intent);
    }

    public void b(Intent intent) {
        navigateUpTo(intent);
    }

    public void h() {
        invalidateOptionsMenu();
    }

    // Callbacks the screens override and call super on; nothing happens here.
    public void a(ao stack) {
    }

    public void b(ao stack) {
    }

    public void a(android.support.v7.view.b mode) {
    }

    public void b(android.support.v7.view.b mode) {
    }

    public void c() {
    }
}
