/*
 * Static per-channel blend formulas for 0..255 channel values: overlay, darken, luminance,
 * multiply and soft light, all in integer arithmetic. Overlay and multiply approximate division by
 * 255 with shifts and rounding.
 */
package valentine.love.collage.maker.filter;

class BlendMath {
    BlendMath() {
    }

    public static final int overlay(int src, int dest) {
        if (src < 128) {
            return (((src * dest) + 128 + (((src * dest) + 128) >> 8)) >> 8) * 2;
        }
        return 255 - ((((255 - src) * (255 - dest) + 128) + (((255 - src) * (255 - dest) + 128) >> 8)) >> 8) * 2;
    }

    public static final int darken(int src, int dest) {
        return src < dest ? src : dest;
    }

    public static final int luminance(int red, int green, int blue) {
        // The weights sum to 256, so a gray 100, 100, 100 stays 100 after the shift.
        return (77 * red) + (151 * green) + (blue * 28) >> 8;
    }

    public static final int multiply(int a, int b) {
        return (((a * b) + 128) + (((a * b) + 128) >> 8)) >> 8;
    }

    public static final int softLight(int dest, int src) {
        int multiply = multiply(dest, src);
        return multiply + multiply(dest, 255 - multiply(255 - src, 255 - dest) - multiply);
    }
}
