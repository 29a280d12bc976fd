/*
 * Robolectric tests of the style bar on the apply screen: frames, stickers, text, and painting.
 * Before each test, two photos are saved to a temporary folder and the apply screen is opened on
 * layout 0. Then the style button is clicked. Helpers click views and dispatch raw touch events,
 * idling the main looper so posted work runs before assertions. Several checks read static fields
 * of ValentineApplyEffectActivity, so values carry between screens in the same process.
 */
package valentine.love.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import valentine.love.collage.maker.gestures.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StylesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The screen under test, opened afresh before each test.
     */
    private ValentineApplyEffectActivity activity;

    @Before
    public void openStyleBar() throws Exception {
        // Storage is marked as mounted before the screen opens, as in the save tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = openApplyScreen(tmp.getRoot().getPath() + "/");
        click(R.id.style);
        // The style button must swap the bottom bar for the one holding the back button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_linear_back).getVisibility());
    }

    /** As the edit screen leaves it: two saved photos for the two-column layout (id 0). */
    static ValentineApplyEffectActivity openApplyScreen(String cachePath) throws Exception {
        // Two solid photos, grey and light grey, are written as 0.jpg and 1.jpg. This matches
        // total = 2 and the two-column layout with id 0.
        for (int i = 0; i < 2; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            photo.eraseColor(i == 0 ? Color.GRAY : Color.LTGRAY);
            // try-with-resources closes each stream before the activity is built, so the file is
            // complete when the screen reads it.
            try (FileOutputStream out = new FileOutputStream(new File(cachePath + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValentineApplyEffectActivity.class)
                .putExtra("layout_id", 0).putExtra("total", 2).putExtra("cachePath", cachePath);
        return Robolectric.buildActivity(ValentineApplyEffectActivity.class, intent).setup().get();
    }

    /**
     * Clicks by view id and then drains the main looper, so the click's posted effects are visible
     * to the next line.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an event with down time and event time 0 and no meta state. It returns whether the
     * view's dispatch reported the event as handled.
     */
    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void frameIsLaidReplacedAndRemoved() {
        click(R.id.frame);
        Gallery frames = (Gallery) activity.findViewById(R.id.frame_gallery);
        ViewGroup canvas = (ViewGroup) activity.findViewById(R.id.myview);
        // The canvas child count before any frame is chosen, used to check exactly one frame view
        // is added.
        int children = canvas.getChildCount();
        frames.performItemClick(null, 3, 3);
        // Picking frame 3 and then frame 5 must leave only one extra child, so the second pick
        // replaces the first.
        frames.performItemClick(null, 5, 5);
        assertEquals(children + 1, canvas.getChildCount());
        ImageView frame = (ImageView) canvas.getChildAt(children);
        // Comparing constant states checks the frame view shows the val_frame5 drawable, the one
        // for position 5.
        assertEquals(activity.getDrawable(R.drawable.val_frame5).getConstantState(), frame.getDrawable().getConstantState());
        // Position 0 acts as "no frame" and removes the added view.
        frames.performItemClick(null, 0, 0);
        assertEquals(children, canvas.getChildCount());

        // Back must restore the main bottom bar.
        click(R.id.back);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_linear).getVisibility());
    }

    @Test
    public void stickerIsDraggedAndDeletedByHoldingIt() {
        click(R.id.sticker);
        // The first sticker press shows a tutorial overlay that has to be closed before the
        // gallery is usable.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_tutorial).getVisibility());
        click(R.id.close_btn);
        Gallery stickers = (Gallery) activity.findViewById(R.id.sticker_gallery);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.performItemClick(null, 4, 4);
        StickerView sticker = (StickerView) activity.findViewById(R.id.sticker_view);
        assertNotNull(sticker.getDrawable());

        // Off the sticker the touch falls through; a drag moves it and does not ask to delete.
        float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
        // A point 2 px from the corner lies off the sticker image, so the event is not consumed.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 2, 2));
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, x, y));
        touch(sticker, MotionEvent.ACTION_MOVE, x + 80, y);
        touch(sticker, MotionEvent.ACTION_UP, x + 80, y);
        // One second of idling gives any hold timer time to fire; moving the sticker must have
        // cancelled it, so no dialog exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After the 80 px drag the sticker's centre is at x + 80. A point at x − 40 is 120 px left
        // of it, now off the sticker.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, x - 40, y));

        // Held where it now is for a second: asked, and Yes clears it.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, x + 120, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this sticker?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the sticker's bitmap, and a touch at the same spot then falls through.
        assertNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, x + 120, y));
    }

    @Test
    public void textIsTypedDraggedColouredAndSetInAFont() {
        click(R.id.text);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Love");
        click(R.id.done_btn);
        TextView text = (TextView) activity.findViewById(R.id.text_view);
        assertEquals("Love", text.getText().toString());

        // Dragged 10 px right, then far past the image's right edge, where it stops.
        float x = text.getX();
        // Text moves by the touch delta: a move from x = 100 to x = 110 shifts it 10 px right.
        touch(text, MotionEvent.ACTION_DOWN, 100, 100);
        touch(text, MotionEvent.ACTION_MOVE, 110, 100);
        assertEquals(x + 10, text.getX(), 0.01);
        touch(text, MotionEvent.ACTION_MOVE, 5000, 100);
        // A move far right is clamped so the text's right edge meets the image view's right edge:
        // the left is imageView.getRight() minus the text width.
        assertEquals(activity.findViewById(R.id.imageView).getRight() - text.getWidth(), text.getX(), 0.01);

        click(R.id.color_btn);
        Dialog colors = ShadowDialog.getLatestDialog();
        ColorPicker picker = colors.findViewById(R.id.picker);
        // The colour set on the picker is applied to the text only when the dialog's OK button is
        // pressed.
        picker.setColor(0xff2040e0);
        colors.findViewById(R.id.ok_dialog_button).performClick();
        assertEquals(picker.getColor(), text.getCurrentTextColor());
        // The text colour must not stay at the black default.
        assertNotEquals(Color.BLACK, text.getCurrentTextColor());

        click(R.id.font_btn);
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.id_list_view);
        // The font list holds 35 entries, and the entry at position 4 is named James_Fajardo.
        assertEquals(35, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(4, null, list);
        assertEquals("James_Fajardo", row.getText().toString());
        Typeface before = text.getTypeface();
        list.performItemClick(row, 4, 4);
        // Picking a row must install a different Typeface object and close the dialog.
        assertNotSame(before, text.getTypeface());
        assertFalse(fonts.isShowing());
    }

    @Test
    public void strokeIsPaintedInThePickedColourAndUndone() {
        click(R.id.paint);
        // Before the wheel is touched, its starting place already gives a saturated opaque colour.
        int start = ValentineApplyEffectActivity.pickedColorIndex;
        assertEquals(255, Color.alpha(start));
        assertEquals(255, Math.max(Color.red(start), Math.max(Color.green(start), Color.blue(start))));
        assertEquals(0, Math.min(Color.red(start), Math.min(Color.green(start), Color.blue(start))));

        ViewGroup doodle = (ViewGroup) activity.findViewById(R.id.doodleItems);
        ValentineColorChooserView swatch = (ValentineColorChooserView) doodle.getChildAt(0);
        ValentineColorPickerView wheel = (ValentineColorPickerView) ((ViewGroup) activity.findViewById(R.id.colorpicker)).getChildAt(0);
        int side = wheel.side;
        // Touching 80% across at mid-height selects a new colour with full red. That colour also
        // reaches the swatch's paint and the recorded picker x.
        touch(wheel, MotionEvent.ACTION_DOWN, side * 0.8f, side / 2f);
        int picked = ValentineApplyEffectActivity.pickedColorIndex;
        assertNotEquals(start, picked);
        assertEquals(255, Color.red(picked));
        assertEquals(picked, swatch.paint.getColor());
        assertEquals(side * 0.8f, activity.frameView.pickerX, 0.01);

        // The seek bar touched on its track at half sets width 10: a stroke along y = 40 covers
        // y 43 but not y 48.
        View seekBar = doodle.getChildAt(1);
        // The track is screenSize / 5 × 3 wide in integer arithmetic, and the touch lands at half
        // of it. That yields a stroke width near 10, read back from the static opacityValue field.
        touch(seekBar, MotionEvent.ACTION_DOWN, ValentineApplyEffectActivity.screenSize / 5 * 3 / 2f, seekBar.getHeight() / 2f);
        assertEquals(10f, ValentineApplyEffectActivity.opacityValue, 0.5);
        View painting = activity.paintingView;
        // A horizontal stroke from (20, 40) to (120, 40) of width 10 covers y from 35 to 45. So x
        // = 70 is painted at y = 43 and transparent at y = 48.
        touch(painting, MotionEvent.ACTION_DOWN, 20, 40);
        touch(painting, MotionEvent.ACTION_MOVE, 120, 40);
        touch(painting, MotionEvent.ACTION_UP, 120, 40);
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        painting.draw(new Canvas(drawn));
        assertEquals(picked, drawn.getPixel(70, 43));
        assertEquals(0, drawn.getPixel(70, 48));

        click(R.id.undo);
        // The bitmap is cleared before redrawing, so old stroke pixels cannot hide a failed undo.
        drawn.eraseColor(0);
        painting.draw(new Canvas(drawn));
        // After undo, even the centre line of the stroke must be transparent.
        assertEquals(0, drawn.getPixel(70, 40));
    }
}
