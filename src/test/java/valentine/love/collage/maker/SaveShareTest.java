/*
 * Robolectric tests of saving the collage and sharing it. Each save test builds the apply screen
 * through StylesTest.openApplyScreen, with its source photos in a per-test temporary folder. It
 * then clicks the save menu item and polls the main looper until the activity finishes. The share
 * test builds the share screen directly from an intent carrying an image path. It then follows the
 * chooser intent down to the content URI inside it.
 */
package valentine.love.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import valentine.love.collage.maker.utils.ViewCapture;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The trailing slash matters because openApplyScreen appends the photo index and ".jpg"
     * straight onto this path, giving files such as 0.jpg inside the temporary folder.
     */
    private ValentineApplyEffectActivity openApplyScreen() throws Exception {
        return StylesTest.openApplyScreen(tmp.getRoot().getPath() + "/");
    }

    /** Saves through the menu and waits for SaveTask; returns the screen started after it. */
    private Intent save(ValentineApplyEffectActivity activity) throws Exception {
        // The save runs in the background, so the loop polls up to 100 times with 20 ms sleeps,
        // about two seconds in all. Each pass idles the main looper so that posted completion
        // callbacks run. Polling stops as soon as the activity is finishing. If nothing was
        // started, getNextStartedActivity yields null.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savingTwiceWritesNumberedPngsOfTheCanvasAndOpensTheShareScreen() throws Exception {
        // Marking external storage as mounted sends the save down its writing branch; the second
        // test leaves this unset to reach the other branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoCollage");
        // The storage directory stays the same across both passes, so the second save sees the
        // first file and is expected to take the next number: PhotoCollage0.png, then
        // PhotoCollage1.png.
        for (int n = 0; n < 2; n++) {
            ValentineApplyEffectActivity activity = openApplyScreen();
            Intent share = save(activity);
            File png = new File(folder, "PhotoCollage" + n + ".png");
            assertTrue(png.exists());
            assertEquals(ValentineShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(png.getAbsolutePath(), share.getStringExtra("imagePath"));
            // The PNG is decoded and compared pixel by pixel with a fresh capture of the collage
            // view, so the saved file must be exactly what the canvas shows.
            assertTrue(BitmapFactory.decodeFile(png.getPath()).sameAs(ViewCapture.capture(activity.myView)));
        }
    }

    /**
     * The storage state is not set to mounted here, and the expected toast confirms that save took
     * its no-card path.
     */
    @Test
    public void withoutSdCardNothingIsSavedAndTheScreenStays() throws Exception {
        ValentineApplyEffectActivity activity = openApplyScreen();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // No finishing is expected, so there is nothing to poll for; the test waits once for 200
        // ms and then drains the looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Storage was never mounted here, so no file should exist under the same name the first
        // test expects for a first save.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PhotoCollage/PhotoCollage0.png").exists());
    }

    @Test
    public void shareScreenSendsThePngThroughTheProvider() throws Exception {
        // The provider serves the folders the app writes to: the collage is saved in PhotoCollage.
        File png = new File(Environment.getExternalStorageDirectory(), "PhotoCollage/c.png");
        // The parent folder must exist before createNewFile can make the empty file the provider
        // will serve.
        png.getParentFile().mkdirs();
        png.createNewFile();
        // FileProvider caches its roots statically; each test has its own external storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The share screen reads the file to send from the imagePath extra, the same extra save
        // puts on the intent it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValentineShareActivity.class)
                .putExtra("imagePath", png.getAbsolutePath());
        ValentineShareActivity activity = Robolectric.buildActivity(ValentineShareActivity.class, intent).setup().get();
        activity.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("valentine.love.collage.maker.provider", uri.getAuthority());
        // Opening the content URI through the resolver shows that the provider maps the URI back
        // to a readable file.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri) != null);
    }
}
