/*
 * Shows a three-page tutorial in a ViewPager with a circle indicator, under a colored action bar
 * with an up arrow. On API 13 and below, onCreate first installs a custom action bar view whose
 * dismiss button opens the collage selection screen. The options menu's dismiss action returns to
 * the launcher instead, and the up/home item simply closes the screen. Every exit path calls
 * finish, so the tutorial is not left on the back stack.
 */
package valentine.love.collage.maker.tutorial;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import valentine.love.collage.maker.R;
import valentine.love.collage.maker.ValentineLauncherActivity;
import valentine.love.collage.maker.ValentineSelectCollageActivity;
import valentine.love.collage.maker.adapter.CirclePageIndicator;

public class ValentineTutorialActivity extends AppCompatActivity implements View.OnClickListener
{
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nine_activity_howitworks);
        // The custom bar view is installed only on HONEYCOMB_MR2 (API 13) and older; newer devices
        // rely on the options menu to dismiss the tutorial.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.setupCustomActionBar();
        }
        this.setupActionBar();
        final ViewPager viewPager = (ViewPager)this.findViewById(R.id.pager);
        final CirclePageIndicator indicator = (CirclePageIndicator)this.findViewById(R.id.activity_tutorial_indicator);
        viewPager.setAdapter(new TutorialPagerAdapter(this.getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
    }
    
    private void setupCustomActionBar() {
        // Inflates with the action bar's themed context so the custom view takes on the bar's
        // theme rather than the activity's.
        final View customBar = ((LayoutInflater)this.getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nine_my_dimes_activity, null);
        customBar.findViewById(R.id.title);
        customBar.findViewById(R.id.dismiss).setOnClickListener(this);
        final ActionBar supportActionBar = this.getSupportActionBar();
        // show the custom view, hiding home and title
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        // MATCH_PARENT in both directions lets the custom view fill the whole bar.
        supportActionBar.setCustomView(customBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }
    
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is inflated with the application context rather than the activity.
        new MenuInflater(this.getApplication()).inflate(R.menu.activity_tutorial_collage_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            // Menu dismiss opens the launcher screen and closes the tutorial.
            case R.id.action_dismiss: {
                this.startActivity(new Intent(this, ValentineLauncherActivity.class));
                this.finish();
                return true;
            }
            // The up arrow enabled in setupActionBar arrives here as android.R.id.home and just
            // closes the tutorial.
            case android.R.id.home: {
                this.finish();
                return true;
            }
        }
    }
    
    private void setupActionBar() {
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(-15751681));
        actionBar.setTitle(this.getString(R.string.app_name));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    /**
     * Handles clicks from the custom action bar view; of that view, only the dismiss button is
     * wired to this listener.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            default: {
                break;
            }
            case android.R.id.home: {
                this.finish();
                break;
            }
            // Dismiss from the custom bar opens collage selection, unlike the menu action, which
            // opens the launcher.
            case R.id.dismiss: {
                this.startActivity(new Intent(this, ValentineSelectCollageActivity.class));
                this.finish();
                break;
            }
        }
    }
}
