/*
 * Shows one collage cut's bitmap scaled to cover the cut, and turns touches into a tap, a pan or a
 * two-finger zoom. Touch handling updates the pan offsets and the user zoom, clamps the pan so the
 * image keeps covering the cut, and redraws. drawOn turns baseScale, userZoom and the offsets into
 * one matrix, which is used both on screen and by getEditedBitmap, so the saved bitmap matches
 * what is shown. A tap that did not move hands the view to the activity's onImageViewClick.
 * setImageBitmap must follow each new bitmap so the cover scale is recomputed and the old pan and
 * zoom are reset.
 */
package valentine.love.collage.maker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import valentine.love.collage.maker.ValentineEditCollageActivity;

/**
 * One cut of the edit screen: a tap asks the activity for an image; a drag pans it and two
 * fingers zoom it.
 */
public class ValentineMyView extends View {
    /** Written by the apply screen; the edit screen's slots take taps whatever it holds. */
    public static boolean selectionEnabled = true;
    public Bitmap bitmap;
    public CutInfo cutInfo;
    public int index;
    public boolean selected;
    public boolean isEditing;
    private final ValentineEditCollageActivity activity;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    /** Scale that makes the bitmap cover the cut; the user's zoom multiplies it. */
    private float baseScale = 1, userZoom = 1;
    /** Pan of the image centre from the cut centre. */
    private float offsetX, offsetY;
    private float downX, downY, lastX, lastY, startDistance, startZoom;
    private boolean moved, pinching;

    public ValentineMyView(Context context, ValentineEditCollageActivity activity, CutInfo cutInfo, int index) {
        super(context);
        this.activity = activity;
        this.cutInfo = cutInfo;
        this.index = index;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows bitmap covering the cut (centre crop); the pick that brought it is over. */
    public void setImageBitmap() {
        if (bitmap != null) {
            // The cover scale is the larger of the two axis ratios, so both sides reach the cut.
            // Example: a 400x100 bitmap in a 200x200 cut gives max(0.5, 2) = 2, so it is drawn
            // 800x200 and its sides are cropped.
            baseScale = Math.max((float) cutInfo.getWidth() / bitmap.getWidth(),
                    (float) cutInfo.getHeight() / bitmap.getHeight());
        }
        userZoom = 1;
        offsetX = 0;
        offsetY = 0;
        selected = false;
        invalidate();
    }

    /** A new cut-sized bitmap of what the view shows. */
    public Bitmap getEditedBitmap() {
        Bitmap edited = Bitmap.createBitmap(cutInfo.getWidth(), cutInfo.getHeight(),
                Bitmap.Config.ARGB_8888);
        drawOn(new Canvas(edited));
        return edited;
    }

    public void drawOn(Canvas canvas) {
        // Nothing is drawn before a bitmap is set or after it is recycled, so getEditedBitmap then
        // returns a blank cut-sized bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The order matters: the bitmap centre moves to the origin, is scaled about it, and is
        // then placed at the cut centre plus the pan, so zoom grows around the image centre.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(baseScale * userZoom, baseScale * userZoom);
        matrix.postTranslate(cutInfo.getWidth() / 2f + offsetX, cutInfo.getHeight() / 2f + offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOn(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                // Every down records this slot as active, including downs that go on to become
                // drags.
                ValentineEditCollageActivity.activeIndex = index;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts a pinch, and only when there is a bitmap. The zoom
                // is then measured against the finger distance and zoom at this moment, and
                // setting moved stops the later up from counting as a tap.
                if (bitmap != null && event.getPointerCount() == 2) {
                    pinching = true;
                    moved = true;
                    isEditing = true;
                    startDistance = distance(event);
                    startZoom = userZoom;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture becomes a drag only once it moves past the system touch slop from
                // the down point, so small jitter still counts as a tap.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (bitmap == null) {
                    break;
                }
                if (pinching && event.getPointerCount() >= 2) {
                    if (startDistance > 0) {
                        // The zoom follows the ratio of finger distances and never drops below 1,
                        // so the image cannot shrink below the cover scale. Example: fingers 100
                        // px apart spreading to 200 px, starting from zoom 1, give zoom 2. The
                        // startDistance check avoids a division by zero when both fingers start on
                        // one spot.
                        userZoom = Math.max(1, startZoom * distance(event) / startDistance);
                        ValentineEditCollageActivity.zoom = userZoom;
                    }
                } else if (moved) {
                    isEditing = true;
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                }
                // The last position is updated during a pinch too, so a return to panning does not
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                // The clamp also runs after a zoom, because a smaller zoom narrows the allowed
                // pan.
                clampOffsets();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                // keep panning with the finger that stays down
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_UP:
                pinching = false;
                isEditing = false;
                // A tap on a slot that is already selected does nothing, so no second pick starts
                // while one is pending; setImageBitmap clears selected again.
                if (!moved && !selected) {
                    selected = true;
                    ValentineEditCollageActivity.selectedIndex = index;
                    activity.onImageViewClick(this);
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Keeps the image covering the cut. */
    private void clampOffsets() {
        float scale = baseScale * userZoom;
        // The allowed pan is half the amount by which the scaled image overhangs the cut on each
        // axis, or zero when it does not overhang. Example: an 800-wide image in a 200-wide cut
        // allows offsets from -300 to 300.
        float maxX = Math.max(0, (bitmap.getWidth() * scale - cutInfo.getWidth()) / 2);
        float maxY = Math.max(0, (bitmap.getHeight() * scale - cutInfo.getHeight()) / 2);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
    }
}
