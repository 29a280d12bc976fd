package valentine.love.collage.maker.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The sticker over the collage canvas. One finger drags it, two fingers scale and rotate it about
 * their midpoint. Touches off the sticker fall through to the views below.
 */
public class StickerView extends ImageView
{
    /**
     * Started when the sticker is pressed; a drag, a second finger or a lift cancels it.
     */
    public CountDownTimer holdTimer;
    private final Matrix matrix = new Matrix();
    private final Vector2D span = new Vector2D();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public StickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the sticker at the given placement, or centred on the canvas when placement is null.
     */
    public void setWaterMark(final Bitmap bitmap, final Matrix placement) {
        this.setImageBitmap(bitmap);
        if (placement != null) {
            this.matrix.set(placement);
        } else {
            final Drawable drawable = this.getDrawable();
            this.matrix.setTranslate((this.getWidth() - drawable.getIntrinsicWidth()) / 2f,
                    (this.getHeight() - drawable.getIntrinsicHeight()) / 2f);
        }
        this.setImageMatrix(this.matrix);
    }

    /**
     * Scale and rotation (degrees) that turn the previous vector between two pointers into the current one.
     */
    static float[] pinch(final Vector2D previous, final Vector2D current) {
        final float scale = previous.length() == 0 ? 1 : current.length() / previous.length();
        return new float[] {scale, (float) Math.toDegrees(Vector2D.angleBetween(previous, current))};
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!this.isOnSticker(event.getX(), event.getY())) {
                    return false;
                }
                this.downX = this.lastX = event.getX();
                this.downY = this.lastY = event.getY();
                this.hold(true);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.hold(false);
                this.span.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                this.lastX = (event.getX(0) + event.getX(1)) / 2;
                this.lastY = (event.getY(0) + event.getY(1)) / 2;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries on the drag.
                final int stays = event.getActionIndex() == 0 ? 1 : 0;
                this.lastX = event.getX(stays);
                this.lastY = event.getY(stays);
                return true;
            case MotionEvent.ACTION_MOVE:
                final float x;
                final float y;
                if (event.getPointerCount() > 1) {
                    final Vector2D current = new Vector2D(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    final float[] pinch = pinch(this.span, current);
                    x = (event.getX(0) + event.getX(1)) / 2;
                    y = (event.getY(0) + event.getY(1)) / 2;
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                    this.matrix.postScale(pinch[0], pinch[0], x, y);
                    this.matrix.postRotate(pinch[1], x, y);
                    this.span.set(current);
                } else {
                    x = event.getX();
                    y = event.getY();
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                    if (Math.hypot(x - this.downX, y - this.downY) > this.touchSlop) {
                        this.hold(false);
                    }
                }
                this.lastX = x;
                this.lastY = y;
                this.setImageMatrix(this.matrix);
                return true;
            default:
                this.hold(false);
                return true;
        }
    }

    private boolean isOnSticker(final float x, final float y) {
        final Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return false;
        }
        // Map the touch back into the sticker's own pixels. A cleared sticker (setImageBitmap(null))
        // keeps a drawable without a bitmap, whose size of -1 is never hit.
        final Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        final float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < drawable.getIntrinsicWidth() && point[1] < drawable.getIntrinsicHeight();
    }

    private void hold(final boolean start) {
        if (this.holdTimer != null) {
            if (start) {
                this.holdTimer.start();
            } else {
                this.holdTimer.cancel();
            }
        }
    }
}
