/*
 * Draws a horizontal slider whose size is fixed by its constructor, and reports the slider's value
 * to ValentineApplyEffectActivity. init derives the thumb radius, the track bounds and the thumb's
 * travel range from width and height. onTouchEvent moves the thumb within that range, and each
 * handled touch calls applyAdjustment with this bar's position index and a progress from 0 to 100.
 * The thumb starts at the right end, which is progress 100.
 */
package valentine.love.collage.maker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import valentine.love.collage.maker.ValentineApplyEffectActivity;

public class ValentineMySeekBar extends View
{
    /**
     * Index passed back to the activity so it can tell which adjustment bar moved.
     */
    int position;
    RectF trackRect;
    float thumbX;
    int height;
    int minX;
    int maxX;
    Paint paint;
    ValentineApplyEffectActivity activity;
    int width;
    int trackThickness;
    int radius;
    
    public ValentineMySeekBar(final Context context, final ValentineApplyEffectActivity activity, final int width, final int height, final int position) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.position = position;
        this.init();
    }
    
    void init() {
        (this.paint = new Paint()).setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(2.0f);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(Color.BLUE);
        // Example with width 200 and height 40: radius 18, minX 20, maxX 180, trackThickness 6,
        // and trackRect running from (20,17) to (180,23).
        this.radius = this.height / 2 - 2;
        this.minX = this.radius + 2;
        this.maxX = this.width - this.radius - 2;
        this.thumbX = this.maxX;
        this.trackThickness = this.radius / 3;
        this.trackRect = new RectF(this.minX, (this.height - this.trackThickness) / 2, this.maxX, (this.height + this.trackThickness) / 2);
    }
    
    /**
     * Ignores the parent's measure specs and always takes the size given to the constructor.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        this.setMeasuredDimension(this.width, this.height);
    }
    
    public void onDraw(final Canvas canvas) {
        this.paint.setAlpha(255);
        // The track is split at the thumb: the part to its left is drawn in the accent color and
        // the part to its right in white.
        final RectF leftPart = new RectF(this.trackRect.left, this.trackRect.top, this.thumbX, this.trackRect.bottom);
        final RectF rightPart = new RectF(this.thumbX, this.trackRect.top, this.trackRect.right, this.trackRect.bottom);
        this.paint.setColor(Color.parseColor("#ffffff"));
        // Small circles of half the track thickness round off each end of the track.
        canvas.drawCircle(this.trackRect.right, (this.trackRect.bottom + this.trackRect.top) / 2.0f, this.trackThickness / 2, this.paint);
        canvas.drawRoundRect(rightPart, 0.0f, 0.0f, this.paint);
        this.paint.setARGB(255, 103, 200, 234);
        canvas.drawCircle(this.trackRect.left, (this.trackRect.bottom + this.trackRect.top) / 2.0f, this.trackThickness / 2, this.paint);
        canvas.drawRoundRect(leftPart, 0.0f, 0.0f, this.paint);
        this.paint.setAlpha(180);
        canvas.drawCircle(this.thumbX, (this.trackRect.bottom + this.trackRect.top) / 2.0f, (int)(this.radius / 1.3f), this.paint);
    }
    
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Only touches inside the thin track rectangle count, so a finger that drifts off it stops
        // moving the thumb, and an ACTION_UP outside it is not reported.
        if (!this.trackRect.contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        switch (motionEvent.getAction()) {
            default: {
                return false;
            }
            // The thumb is clamped into [minX, maxX].
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                this.thumbX = motionEvent.getX();
                if (this.thumbX > this.maxX) {
                    this.thumbX = this.maxX;
                }
                else if (this.thumbX < this.minX) {
                    this.thumbX = this.minX;
                }
                // falls through to report the new position
            }
            // UP keeps the current thumb position and reports it once more.
            case MotionEvent.ACTION_UP: {
                this.notifyActivity();
                this.invalidate();
                return true;
            }
        }
    }
    
    public float getProgress() {
        // Maps thumbX linearly from [minX, maxX] onto [0, 100]; with the example above, a thumb at
        // 100 gives (100-20)*100/160 = 50.
        return (this.thumbX - this.minX) * 100.0f / (this.maxX - this.minX);
    }
    
    /**
     * Returns the same progress as a fraction from 0 to 1.
     */
    public float getSize() {
        return this.getProgress() / 100.0f;
    }
    
    public void notifyActivity() {
        this.activity.applyAdjustment(this.position, this.getProgress());
    }
}
