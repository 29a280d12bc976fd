package valentine.love.collage.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The paint colour wheel: hue by the angle around the centre, saturation by the distance from it,
 * full value. The selector ring marks the picked colour.
 */
public class ValentineColorPickerView extends View
{
    public boolean active;
    ValentineApplyEffectActivity activity;
    int side;
    float radius;
    float selectorX;
    float selectorY;
    Bitmap wheel;
    Paint paint;

    public ValentineColorPickerView(final Context context, final ValentineApplyEffectActivity activity) {
        super(context);
        this.activity = activity;
        this.side = ValentineApplyEffectActivity.screenSize / 4;
        // The wheel leaves room at its rim for the selector ring.
        this.radius = this.side / 2f - this.side / 16f;
        final int[] pixels = new int[this.side * this.side];
        for (int y = 0; y < this.side; y++) {
            for (int x = 0; x < this.side; x++) {
                if (Math.hypot(x + 0.5f - this.side / 2f, y + 0.5f - this.side / 2f) <= this.radius) {
                    pixels[y * this.side + x] = this.colorAt(x + 0.5f, y + 0.5f);
                }
            }
        }
        this.wheel = Bitmap.createBitmap(pixels, this.side, this.side, Bitmap.Config.ARGB_8888);
        (this.paint = new Paint(Paint.ANTI_ALIAS_FLAG)).setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f);
    }

    int colorAt(final float x, final float y) {
        final float c = this.side / 2f;
        float hue = (float) Math.toDegrees(Math.atan2(y - c, x - c));
        if (hue < 0) {
            hue += 360;
        }
        final float saturation = Math.min(1, (float) Math.hypot(x - c, y - c) / this.radius);
        return Color.HSVToColor(new float[] {hue, saturation, 1});
    }

    /**
     * Puts the selector at (x, y) in this view's pixels; a point outside the wheel moves in to its rim.
     */
    public void setCoordinates(final float x, final float y) {
        final float c = this.side / 2f;
        final float distance = (float) Math.hypot(x - c, y - c);
        final float k = distance > this.radius ? this.radius / distance : 1;
        this.selectorX = c + (x - c) * k;
        this.selectorY = c + (y - c) * k;
        this.invalidate();
        this.activity.updateColorFromPicker();
    }

    public int getColor() {
        return this.colorAt(this.selectorX, this.selectorY);
    }

    public boolean onTouchEvent(final MotionEvent event) {
        if (!this.active) {
            return false;
        }
        this.setCoordinates(event.getX(), event.getY());
        this.activity.frameView.pickerX = this.selectorX;
        this.activity.frameView.pickerY = this.selectorY;
        return true;
    }

    protected void onMeasure(final int n, final int n2) {
        this.setMeasuredDimension(this.side, this.side);
    }

    protected void onDraw(final Canvas canvas) {
        canvas.drawBitmap(this.wheel, 0, 0, null);
        // A white ring inside a black one shows on every colour.
        final float ring = this.side / 16f;
        this.paint.setColor(Color.BLACK);
        canvas.drawCircle(this.selectorX, this.selectorY, ring, this.paint);
        this.paint.setColor(Color.WHITE);
        canvas.drawCircle(this.selectorX, this.selectorY, ring - 2, this.paint);
    }
}
