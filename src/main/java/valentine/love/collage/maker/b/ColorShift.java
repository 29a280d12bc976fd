package valentine.love.collage.maker.b;

import android.graphics.Color;

/**
 * Changes each colour channel by its own fraction of itself: 0.1 makes it 10% stronger, -0.1 10%
 * weaker. Alpha is kept.
 */
public class ColorShift {
    private float red;
    private float green;
    private float blue;

    public ColorShift(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int apply(int x, int y, int color) {
        return Color.argb(Color.alpha(color),
                change(Color.red(color), this.red),
                change(Color.green(color), this.green),
                change(Color.blue(color), this.blue));
    }

    protected int change(int channel, float fraction) {
        return ColorClamp.clamp((int) (channel + channel * fraction));
    }
}
