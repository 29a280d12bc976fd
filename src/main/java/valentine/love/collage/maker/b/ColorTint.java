package valentine.love.collage.maker.b;

/**
 * Tints each colour channel: a positive fraction moves it that far toward 255, a negative one that
 * far toward 0. Alpha is kept.
 */
public class ColorTint extends ColorShift {

    public ColorTint(float red, float green, float blue) {
        super(red, green, blue);
    }

    @Override
    protected int change(int channel, float fraction) {
        if (fraction > 0) {
            return ColorClamp.clamp((int) (channel + (255 - channel) * fraction));
        }
        return super.change(channel, fraction);
    }
}
