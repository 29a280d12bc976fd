/*
 * Robolectric test that sets up the launcher, clicks its start button and then its tutorial
 * button, and checks that each click starts the expected activity. Each started intent is taken
 * off the shadow's queue before the next click, so the second check reads only the tutorial
 * launch.
 */
package valentine.love.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valentine.love.collage.maker.tutorial.ValentineTutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void buttonsOpenSelectScreenAndTutorial() {
        ValentineLauncherActivity launcher = Robolectric.setupActivity(ValentineLauncherActivity.class);
        launcher.findViewById(R.id.start_btn).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ValentineSelectCollageActivity.class.getName(), started.getComponent().getClassName());
        launcher.findViewById(R.id.tutorial_btn).performClick();
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ValentineTutorialActivity.class.getName(), started.getComponent().getClassName());
    }
}
