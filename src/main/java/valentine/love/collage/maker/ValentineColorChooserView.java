/*
 * Fills its whole measured area with one colour. setColor stores the colour in the single Paint
 * and invalidates, and onDraw then paints a rectangle of the constructor's width and height with
 * it.
 */
package valentine.love.collage.maker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The swatch of the picked paint colour.
 */
public class ValentineColorChooserView extends View
{
    int width;
    int height;
    Paint paint = new Paint();

    public ValentineColorChooserView(final Context context, final ValentineApplyEffectActivity activity, final int width, final int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setColor(final int color) {
        this.paint.setColor(color);
        this.invalidate();
    }

    /**
     * Ignores the parent's measure specs, so the swatch is always exactly the width by height
     * given to the constructor.
     */
    protected void onMeasure(final int n, final int n2) {
        this.setMeasuredDimension(this.width, this.height);
    }

    protected void onDraw(final Canvas canvas) {
        canvas.drawRect(0, 0, this.width, this.height, this.paint);
    }
}
