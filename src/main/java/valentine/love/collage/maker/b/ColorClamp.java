package valentine.love.collage.maker.b;

public class ColorClamp {

    /**
     * Keeps a colour channel within 0..255.
     */
    public static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        return value > 255 ? 255 : value;
    }
}
