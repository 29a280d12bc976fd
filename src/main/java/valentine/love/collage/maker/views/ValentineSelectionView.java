/*
 * Sizes itself to the fixed width and height given at construction. While active, it maps a
 * finger-down to the first cell of the frame data whose rectangle contains it. The apply screen's
 * static margin shifts the cell rectangles both for hit-testing and for drawing the pink outline
 * around the selected cell.
 */
package valentine.love.collage.maker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import valentine.love.collage.maker.FrameData;
import valentine.love.collage.maker.ValentineApplyEffectActivity;

/**
 * Lies over the collage on the apply screen: a touch picks the cell the next effect goes to, and
 * that cell is outlined.
 */
public class ValentineSelectionView extends View {
    public int selectedIndex;
    public boolean active;
    private int width;
    private int height;
    private FrameData frameData;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValentineSelectionView(Context context, int w, int h, FrameData frameData) {
        super(context);
        this.width = w;
        this.height = h;
        this.frameData = frameData;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4);
        this.paint.setColor(Color.rgb(255, 64, 129));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When inactive, the view declines touches so they pass through. When active, it consumes
        // every touch, even one that lands outside all cells.
        if (!this.active) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cell rects are relative to the image canvas, which is inset by marginPx.
            float x = event.getX() - ValentineApplyEffectActivity.marginPx;
            float y = event.getY() - ValentineApplyEffectActivity.marginPx;
            // Cells are tested in list order and the first hit wins; a touch that lands in no cell
            // keeps the previous selection.
            for (int i = 0; i < this.frameData.cells.size(); i++) {
                if (this.frameData.cells.get(i).rect.contains(x, y)) {
                    this.selectedIndex = i;
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn even while the view is inactive, and selectedIndex starts at 0, so
        // the frame needs at least one cell.
        FrameCell cell = this.frameData.cells.get(this.selectedIndex);
        RectF rect = new RectF(cell.rect);
        rect.offset(ValentineApplyEffectActivity.marginPx, ValentineApplyEffectActivity.marginPx);
        canvas.drawRect(rect, this.paint);
    }
}
