/*
 * Robolectric test that opens the apply screen over cached photos, picks a cell through the
 * selection overlay and checks which cell an effect changes. tapEffect clicks a gallery item,
 * drains the main looper and joins any new thread, so the effect has finished before pixels are
 * compared. cell and pixels compare raw ARGB arrays taken from each cell's image view.
 */
package valentine.love.collage.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.Set;

import valentine.love.collage.maker.views.ValentineSelectionView;

@RunWith(RobolectricTestRunner.class)
public class ApplyEffectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The pixels a cell shows (sameAs would also compare the alpha type, which decoding sets)
    private static int[] cell(ValentineApplyEffectActivity activity, int i) {
        return pixels(((BitmapDrawable) activity.imageViews.get(i).imageView.getDrawable()).getBitmap());
    }

    private static int[] pixels(Bitmap bmp) {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return px;
    }

    private static void tapEffect(ValentineMyGallery gallery, int position) throws InterruptedException {
        // Threads alive before the click are noted, so only the threads the click started are
        // joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Adapter adapter = gallery.getAdapter();
        gallery.performItemClick(adapter.getView(position, null, gallery), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // The "applying effect.." dialog runs on a thread of its own, which ends with the dialog.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matching the default "Thread-" name prefix limits the join to unnamed plain threads.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(5000);
                // A thread still alive after five seconds fails the test, so a half-applied effect
                // is never read.
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    public void effectGoesToTheTouchedCellAndOriginalRestoresIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        String cachePath = tmp.getRoot().getPath() + "/";
        ValentineApplyEffectActivity activity = StylesTest.openApplyScreen(cachePath);
        int[] photo0 = pixels(BitmapFactory.decodeFile(cachePath + "0.jpg"));
        int[] photo1 = pixels(BitmapFactory.decodeFile(cachePath + "1.jpg"));
        // This is the baseline: before any effect, cell 1 shows the decoded cached photo exactly.
        assertArrayEquals(photo1, cell(activity, 1));

        ValentineMyGallery gallery = (ValentineMyGallery) activity.findViewById(R.id.gallery);
        // The gallery has 13 entries. Position 0 is used both to activate the selection view and,
        // later, to restore the original.
        assertEquals(13, gallery.getAdapter().getCount());
        // The first tap puts the selection view over the collage
        tapEffect(gallery, 0);
        ValentineSelectionView selection = activity.selectionView;
        assertTrue(selection.active);

        // Touch the middle of cell 1 (cells lie in the canvas inset by marginPx)
        RectF rect = activity.frameData.cells.get(1).rect;
        float x = rect.centerX() + ValentineApplyEffectActivity.marginPx;
        float y = rect.centerY() + ValentineApplyEffectActivity.marginPx;
        long now = SystemClock.uptimeMillis();
        // The down and the up use the same point, and the selection view hit-tests only the down.
        selection.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        selection.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, selection.selectedIndex);

        tapEffect(gallery, 11); // ANTIQUE
        // The effect changes cell 1 and leaves cell 0 untouched, which shows it reached only the
        // touched cell.
        assertFalse(Arrays.equals(photo1, cell(activity, 1)));
        assertArrayEquals(photo0, cell(activity, 0));

        tapEffect(gallery, 0); // Original
        assertArrayEquals(photo1, cell(activity, 1));
        assertArrayEquals(photo0, cell(activity, 0));
    }
}
