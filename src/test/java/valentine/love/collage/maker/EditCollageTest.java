/*
 * Robolectric tests of the edit screen, which is built for layout 0 before each test with external
 * storage mounted. Helpers tap a slot with synthetic one- or multi-pointer events and press a
 * button of the source dialog that opens. The test then feeds the launched request its result and
 * polls the main looper until the slot's bitmap is set. The tests cover gallery and camera picks,
 * saving cut-sized JPEGs, the hand-off to the apply screen, pan and pinch, the refused save,
 * sample sizing and EXIF rotation.
 */
package valentine.love.collage.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import valentine.love.collage.maker.views.ValentineMyView;

@RunWith(RobolectricTestRunner.class)
public class EditCollageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    ValentineEditCollageActivity edit;

    @Before
    public void open() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically; each test has its own external storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        edit = Robolectric.buildActivity(ValentineEditCollageActivity.class,
                new Intent().putExtra("layout_id", 0)).setup().get();
    }

    ValentineMyView slot(int i) {
        return edit.imageViews.get(i);
    }

    /** Taps a slot, then presses a button of the source dialog; returns the request sent. */
    IntentForResult pick(int slot, int button) {
        // Both events are at (5, 5) with no movement between them, so the view treats them as a
        // tap and calls the activity.
        slot(slot).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        slot(slot).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        // The dialog is the one shown most recently; button is a view id such as from_gallary or
        // from_camera.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** A touch event with one pointer per x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        // xy holds x, y pairs, and an odd trailing value is ignored. Each pointer id equals its
        // index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, precision is 1, and meta state, buttons, device, edge
        // flags, source and flags are all 0. Only the action, the pointers and the coordinates
        // carry meaning.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static File jpeg(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        // Each file is a solid-colour 640x480 JPEG at quality 95, so any pixel sampled later
        // should be close to the given colour.
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    void awaitImage(ValentineMyView v) throws Exception {
        // The loop makes up to 200 rounds of draining the looper and sleeping 20 ms, about four
        // seconds in all, before the test fails.
        for (int i = 0; i < 200 && v.bitmap == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(v.bitmap);
    }

    @Test
    public void pickTwoPhotosFromGalleryAndSave() throws Exception {
        assertEquals("Click Over Empty Area To Add An Image", ShadowToast.getTextOfLatestToast());
        int[] colors = {Color.BLUE, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            IntentForResult request = pick(i, R.id.from_gallary);
            assertEquals(Intent.ACTION_PICK, request.intent.getAction());
            // The request code is the slot index.
            assertEquals(i, request.requestCode);
            Uri photo = Uri.fromFile(jpeg(tmp.newFile(), colors[i]));
            shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
            awaitImage(slot(i));
            // the slot's view covers its whole cut
            assertEquals(slot(i).cutInfo.getWidth(), slot(i).getWidth());
        }
        assertFalse(edit.frameView.drawEmptySlots);

        shadowOf(edit).clickMenuItem(R.id.action_save);
        for (int i = 0; i < 2; i++) {
            // Saving writes one JPEG per slot under the activity's cachePath, named by slot index
            // and as wide as the cut.
            Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(edit.cachePath + i + ".jpg"));
            assertEquals(slot(i).cutInfo.getWidth(), saved.getWidth());
            int px = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
            // what the slot showed: its photo's colour (JPEG may shift it a little)
            for (int shift = 0; shift < 24; shift += 8) {
                // Blue, green and red are compared separately, using shifts of 0, 8 and 16, with a
                // tolerance of 12 per channel.
                assertEquals((colors[i] >> shift) & 0xff, (px >> shift) & 0xff, 12);
            }
        }
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ValentineApplyEffectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("layout_id", -1));
        // The hand-off carries the layout, a total of 2, and the folder the JPEGs were written to.
        assertEquals(2, next.getIntExtra("total", 0));
        assertEquals(edit.cachePath, next.getStringExtra("cachePath"));
    }

    @Test
    public void aNewEditScreenTakesTapsAfterAnApplyScreensStyle() throws Exception {
        // Presses the apply screen's style button first, then builds a new edit screen and checks
        // that a slot tap still opens the dialog and sends a gallery pick.
        StylesTest.openApplyScreen(tmp.getRoot().getPath() + "/").findViewById(R.id.style).performClick();
        edit = Robolectric.buildActivity(ValentineEditCollageActivity.class,
                new Intent().putExtra("layout_id", 0)).setup().get();
        assertEquals(Intent.ACTION_PICK, pick(0, R.id.from_gallary).intent.getAction());
    }

    @Test
    public void dragPansAndTwoFingersZoomWhatIsSaved() {
        ValentineMyView v = slot(0);
        // A 400x100 bitmap, red on its left half and blue on its right, is set through
        // setImageBitmap so the cover scale is computed.
        v.bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        v.bitmap.eraseColor(Color.RED);
        Canvas right = new Canvas(v.bitmap);
        right.clipRect(200, 0, 400, 100);
        right.drawColor(Color.BLUE);
        v.setImageBitmap();
        // The sample point is a quarter of the cut width across, on the red side while the image
        // is centred.
        int x = v.cutInfo.getWidth() / 4, y = v.cutInfo.getHeight() / 2;
        assertEquals(Color.RED, v.getEditedBitmap().getPixel(x, y));
        // A 100 px drag to the left goes past the touch slop, so it pans the image and brings blue
        // under the same point.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 50));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(Color.BLUE, v.getEditedBitmap().getPixel(x, y));
        assertFalse(v.selected); // a drag is no tap

        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        // The second pointer, at index 1, starts a pinch with the fingers 100 px apart.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 150, 50));
        // Spreading the fingers to 200 px apart doubles the zoom to 2, as the activity's static
        // zoom shows.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 50, 200, 50));
        assertEquals(2f, ValentineEditCollageActivity.zoom, 0.01f);
        assertEquals(v.cutInfo.getWidth(), v.getEditedBitmap().getWidth());
    }

    @Test
    public void saveWithAnEmptySlotIsRefused() {
        // With no slot holding an image, the save item only shows a toast.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("please select the images first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void sampleSizeFollowsTheShorterSide() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Each case is a width, a height and the expected sample size for a 1000x1000 request.
        // 4000x3000 and 3000x4000 both give 3, while 1400x1000 and 500x400 need no subsampling.
        int[][] cases = {{4000, 3000, 3}, {3000, 4000, 3}, {1400, 1000, 1}, {500, 400, 1}};
        for (int[] c : cases) {
            o.outWidth = c[0];
            o.outHeight = c[1];
            assertEquals(c[2], ValentineEditCollageActivity.calculateInSampleSize(o, 1000, 1000));
        }
    }

    @Test
    public void exifOrientationTurnsTheImage() throws Exception {
        File f = jpeg(tmp.newFile(), Color.RED);
        ExifInterface exif = new ExifInterface(f.getPath());
        // In the EXIF standard, orientation value 6 means a 90-degree clockwise turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        assertEquals(90f, ValentineEditCollageActivity.getImageRotation(edit, Uri.fromFile(f)), 0);
        Bitmap turned = edit.rotateBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), Uri.fromFile(f));
        assertEquals(20, turned.getWidth());
    }

    @Test
    public void cameraResultFillsTheSlotAndACancelChangesNothing() throws Exception {
        // A cancelled capture clears the selection, and the next gallery pick still reads its answer
        IntentForResult cancelled = pick(0, R.id.from_camera);
        shadowOf(edit).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertFalse(slot(0).selected);
        assertNull(slot(0).bitmap);
        IntentForResult gallery = pick(0, R.id.from_gallary);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(tmp.newFile(), Color.BLUE))));
        awaitImage(slot(0));
        // Checking that the blue channel is high, rather than testing exact equality, allows for
        // JPEG error.
        assertTrue(Color.blue(slot(0).bitmap.getPixel(10, 10)) > 200);

        IntentForResult request = pick(1, R.id.from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(1, request.requestCode);
        // The camera is asked to write to a content URI from the app's FileProvider, not to a file
        // URI.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("valentine.love.collage.maker.provider", output.getAuthority());
        // The test plays the camera's part: it writes a red JPEG where the activity reads the
        // capture, and the result carries no data.
        jpeg(new File(Environment.getExternalStorageDirectory(),
                "Collage Creator New/collage_creator_new.png"), Color.RED);
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, null);
        awaitImage(slot(1));
        assertTrue(Color.red(slot(1).bitmap.getPixel(10, 10)) > 200);
    }

    @Test
    public void cameraResultReachesAScreenRecreatedWhileTheCameraWasOpen() throws Exception {
        ActivityController<ValentineEditCollageActivity> controller = Robolectric.buildActivity(
                ValentineEditCollageActivity.class, new Intent().putExtra("layout_id", 0)).setup();
        edit = controller.get();
        // The camera request is sent for slot 0, and then the activity is recreated while the
        // photo sits on disk.
        pick(0, R.id.from_camera);
        jpeg(new File(Environment.getExternalStorageDirectory(),
                "Collage Creator New/collage_creator_new.png"), Color.RED);
        edit = controller.recreate().get();
        // The result goes straight to the new instance, with request code 0 and no data, and the
        // slot must still fill from the file.
        edit.onActivityResult(0, Activity.RESULT_OK, null);
        awaitImage(slot(0));
        assertTrue(Color.red(slot(0).bitmap.getPixel(10, 10)) > 200);
    }
}
