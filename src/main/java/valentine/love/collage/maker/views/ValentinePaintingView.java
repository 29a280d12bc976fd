/*
 * Records finger strokes as a list of paths with a matching list of paints, and redraws them all
 * in order on every draw. initPaint must run before the first touch, because each stroke's paint
 * is copied from the shared paint and then given the activity's current static colour and width.
 * undo removes the last stroke from both lists together, which keeps the indices paired.
 */
package valentine.love.collage.maker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import valentine.love.collage.maker.ValentineApplyEffectActivity;

/**
 * Finger painting over the collage. Each stroke keeps the colour and width it was started with.
 */
public class ValentinePaintingView extends View
{
    public boolean paintEnabled;
    Paint paint;
    ArrayList<Path> paths = new ArrayList<Path>();
    ArrayList<Paint> paints = new ArrayList<Paint>();

    public ValentinePaintingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initPaint() {
        (this.paint = new Paint(Paint.ANTI_ALIAS_FLAG)).setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean onTouchEvent(final MotionEvent event) {
        // While painting is off, the view returns false, so touches reach the views beneath it.
        if (!this.paintEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            final Paint strokePaint = new Paint(this.paint);
            strokePaint.setColor(ValentineApplyEffectActivity.pickedColorIndex);
            strokePaint.setStrokeWidth(ValentineApplyEffectActivity.opacityValue);
            this.paths.add(path);
            this.paints.add(strokePaint);
        } else {
            // Any action other than a down extends the newest path, so each gesture must begin
            // with the down that created that path.
            this.paths.get(this.paths.size() - 1).lineTo(event.getX(), event.getY());
        }
        this.invalidate();
        return true;
    }

    public void undo() {
        if (!this.paths.isEmpty()) {
            this.paths.remove(this.paths.size() - 1);
            this.paints.remove(this.paints.size() - 1);
            this.invalidate();
        }
    }

    protected void onDraw(final Canvas canvas) {
        for (int i = 0; i < this.paths.size(); i++) {
            canvas.drawPath(this.paths.get(i), this.paints.get(i));
        }
    }
}
