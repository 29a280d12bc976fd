package valentine.love.collage.maker;

import android.graphics.RectF;

import valentine.love.collage.maker.views.CutInfo;

/**
 * Builds a layout's cuts from the one table of layouts both collage screens share.
 */
public class CollageFrameFactory {
    private static final float T = 1f / 3, TT = 2f / 3;
    /** Per layout: cells as {left, top, right, bottom} fractions of the collage square. */
    private static final float[][][] LAYOUTS = {
            // two columns
            {{0, 0, .5f, 1}, {.5f, 0, 1, 1}},
            // two rows
            {{0, 0, 1, .5f}, {0, .5f, 1, 1}},
            // one big left, two stacked right
            {{0, 0, .5f, 1}, {.5f, 0, 1, .5f}, {.5f, .5f, 1, 1}},
            // three columns
            {{0, 0, T, 1}, {T, 0, TT, 1}, {TT, 0, 1, 1}},
            // 2 x 2 grid
            {{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}},
            // one top, three bottom
            {{0, 0, 1, .5f}, {0, .5f, T, 1}, {T, .5f, TT, 1}, {TT, .5f, 1, 1}},
    };
    private final int screenWidth;
    private final int layoutId;
    private final int margin;

    public CollageFrameFactory(int screenWidth, int layoutId, int margin) {
        this.screenWidth = screenWidth;
        this.layoutId = layoutId;
        this.margin = margin;
    }

    public static int getLayoutCount() {
        return LAYOUTS.length;
    }

    /**
     * Cuts in pixels inside the square of side screenWidth - 2 * margin; each is inset by
     * margin / 2, which leaves a gap of margin between neighbours.
     */
    public CollageFrame createFrame() {
        CollageFrame frame = new CollageFrame();
        float side = screenWidth - 2 * margin;
        float inset = margin / 2f;
        for (float[] f : LAYOUTS[layoutId]) {
            frame.cuts.add(new CutInfo(new RectF(f[0] * side + inset, f[1] * side + inset,
                    f[2] * side - inset, f[3] * side - inset)));
        }
        return frame;
    }
}
