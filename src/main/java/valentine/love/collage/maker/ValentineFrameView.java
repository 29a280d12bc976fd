package valentine.love.collage.maker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import valentine.love.collage.maker.views.FrameCell;
import valentine.love.collage.maker.views.ValentineMyView;

/**
 * The collage square behind the cells: paints the frame background and, on the edit screen,
 * each cut without an image as an empty slot.
 */
public class ValentineFrameView extends View {
    static final int BACKGROUND = 0xFFFFE4EC;
    public boolean refreshFrame;
    public boolean drawEmptySlots = true;
    public boolean needsRedraw;
    /** The paint colour wheel's selector, in the wheel view's own pixels. */
    public float pickerX = 0, pickerY = 0;
    private final int screenWidth;
    /** Offset of the collage square inside this view. */
    private final int margin;
    private final ArrayList<FrameCell> cells = new ArrayList<FrameCell>();
    private final HashSet<FrameCell> filled = new HashSet<FrameCell>();
    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValentineFrameView(int screenWidth, ValentineEditCollageActivity activity, CollageFrame frame) {
        super(activity);
        this.screenWidth = screenWidth;
        this.margin = ValentineEditCollageActivity.margin;
        cells.addAll(frame.cuts);
        init();
    }

    public ValentineFrameView(int screenWidth, ValentineApplyEffectActivity activity, FrameData frameData) {
        super(activity);
        this.screenWidth = screenWidth;
        this.margin = 0;
        // the apply screen's cells hold images from the start
        drawEmptySlots = false;
        init();
    }

    private void init() {
        slotPaint.setColor(0xFFEEEEEE);
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
    }

    /** Records which cuts hold images. */
    public void setRect(ArrayList<ValentineMyView> views) {
        filled.clear();
        for (ValentineMyView view : views) {
            if (view.bitmap != null) {
                filled.add(view.cutInfo);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(screenWidth, screenWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        refreshFrame = false;
        needsRedraw = false;
        canvas.drawColor(BACKGROUND);
        if (!drawEmptySlots) {
            return;
        }
        for (FrameCell cell : cells) {
            if (filled.contains(cell)) {
                continue;
            }
            RectF r = new RectF(cell.rect);
            r.offset(margin, margin);
            canvas.drawRect(r, slotPaint);
            canvas.drawRect(r, linePaint);
            // a "+" in the middle of the slot
            float arm = Math.min(r.width(), r.height()) / 8;
            canvas.drawLine(r.centerX() - arm, r.centerY(), r.centerX() + arm, r.centerY(), linePaint);
            canvas.drawLine(r.centerX(), r.centerY() - arm, r.centerX(), r.centerY() + arm, linePaint);
        }
    }
}
