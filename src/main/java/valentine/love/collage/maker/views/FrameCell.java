package valentine.love.collage.maker.views;

import android.graphics.RectF;

/**
 * One cell of a collage layout, in pixels inside the collage square.
 */
public class FrameCell {
    public RectF rect;

    public FrameCell(RectF rect) {
        this.rect = rect;
    }

    public int getWidth() {
        return (int) rect.width();
    }

    public int getHeight() {
        return (int) rect.height();
    }
}
