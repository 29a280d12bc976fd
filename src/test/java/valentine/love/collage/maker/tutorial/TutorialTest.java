/*
 * Robolectric tests of the tutorial screen, reached the way a user would: the launcher's tutorial
 * button is clicked, and the intent it started builds the tutorial activity before each test. The
 * tests check that the pager and its circle indicator stay in step, that each page shows its
 * picture, and that the dismiss and home menu items finish the screen.
 */
package valentine.love.collage.maker.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import valentine.love.collage.maker.R;
import valentine.love.collage.maker.ValentineLauncherActivity;
import valentine.love.collage.maker.adapter.CirclePageIndicator;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private ValentineTutorialActivity tutorial;

    @Before
    public void openFromLauncher() {
        // The tutorial is built from whatever intent the launcher started, so these tests break if
        // the button starts something else.
        ValentineLauncherActivity launcher = Robolectric.setupActivity(ValentineLauncherActivity.class);
        launcher.findViewById(R.id.tutorial_btn).performClick();
        tutorial = Robolectric.buildActivity(ValentineTutorialActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pagesFollowIndicator() {
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) tutorial.findViewById(R.id.activity_tutorial_indicator);
        // The pager has three pages, and the indicator starts on page 0; its private currentPage
        // field is read by reflection.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, (int) ReflectionHelpers.getField(indicator, "currentPage"));

        // Moving the pager to page 2 must move the indicator with it.
        pager.setCurrentItem(2);
        assertEquals(2, (int) ReflectionHelpers.getField(indicator, "currentPage"));
        // the third page shows the third picture
        ImageView image = tutorial.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.page_image);
        // The page's image must have been created from val_tutorial_page3.
        assertEquals(R.drawable.val_tutorial_page3, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dismissOpensLauncherAndFinishes() {
        // Dismiss starts the launcher and finishes the tutorial.
        shadowOf(tutorial).clickMenuItem(R.id.action_dismiss);
        assertEquals(ValentineLauncherActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void homeFinishes() {
        // The up button finishes the tutorial without a started activity being checked.
        shadowOf(tutorial).clickMenuItem(android.R.id.home);
        assertTrue(tutorial.isFinishing());
    }
}
