/*
 * Applies one of the FilterStyle effects to an Android Bitmap by reading and rewriting every
 * pixel. apply picks the target (the given bitmap when filtering in place, otherwise a mutable
 * ARGB_8888 copy), records the style and dispatches to one private method per style. Those methods
 * split each packed pixel into channels and mix them with fixed tint values through the integer
 * blend helpers. Most then blend the result with a texture drawable sized to the bitmap by
 * loadTexture. Callers must use the returned bitmap, since it may be a new copy.
 */
package valentine.love.collage.maker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import valentine.love.collage.maker.R;
import valentine.love.collage.maker.b.ColorClamp;
import valentine.love.collage.maker.b.ColorShift;

class CollageFilter {
    /**
     * Used only to reach Resources when loading texture drawables.
     */
    private Context context;
    /**
     * Starts as NORMAL and is overwritten by each apply call that gets past the early returns; the
     * switch reads it right after.
     */
    private FilterStyle style;

    /**
     * NORMAL has no case in apply's switch, so it falls to default and leaves the pixels as they
     * are.
     */
    public enum FilterStyle {
        ADORABLE,
        ANTIQUE,
        ATTRACTIVE,
        BELOVED,
        CHARMING,
        CUTE,
        DAZZLING,
        DELIGHTFUL,
        FASCINATING,
        GEM,
        LOVELY,
        MOMENTUS,
        NORMAL,
        PASSIONATE,
        PRECIOUS,
        ROMANTIC
    }

    public CollageFilter(Context context) {
        this.context = context;
        this.style = FilterStyle.NORMAL;
    }

    /**
     * A null bitmap or style returns the argument untouched. When applyToCopyOnly is true, the
     * caller's bitmap is changed and returned. When it is false, the caller's bitmap is not
     * written and a copy comes back.
     */
    public Bitmap apply(Bitmap bitmap, FilterStyle style, boolean applyToCopyOnly) {
        if (bitmap == null || style == null) {
            return bitmap;
        }
        if (applyToCopyOnly) {
            // Filter in place, which needs a mutable bitmap
            if (!bitmap.isMutable()) {
                return bitmap;
            }
        } else {
            try {
                // A mutable ARGB_8888 copy lets setPixel work and matches the 8-bit channel shifts
                // used below; if memory runs out, the original is returned unfiltered.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                return bitmap;
            }
        }
        this.style = style;
        switch (this.style) {
            case ANTIQUE:
                antique(bitmap);
                break;
            case GEM:
                gem(bitmap);
                break;
            case PRECIOUS:
                precious(bitmap);
                break;
            case FASCINATING:
                fascinating(bitmap);
                break;
            case BELOVED:
                beloved(bitmap);
                break;
            case ROMANTIC:
                romantic(bitmap);
                break;
            case ATTRACTIVE:
                attractive(bitmap);
                break;
            case CUTE:
                cute(bitmap);
                break;
            case PASSIONATE:
                passionate(bitmap);
                break;
            case CHARMING:
                charming(bitmap);
                break;
            case ADORABLE:
                adorable(bitmap);
                break;
            case DAZZLING:
                dazzling(bitmap);
                break;
            case LOVELY:
                lovely(bitmap);
                break;
            case DELIGHTFUL:
                delightful(bitmap);
                break;
            case MOMENTUS:
                momentous(bitmap);
                break;
            // NORMAL lands here; with applyToCopyOnly false, the caller still gets an unfiltered
            // copy.
            default:
                break;
        }
        return bitmap;
    }

    /**
     * The weights 77, 151 and 28 sum to 256, so the shift by 8 yields a weighted average in
     * 0..255. Addition binds tighter than the shift, so the whole sum is shifted: 100, 100, 100
     * gives 25600 >> 8 = 100.
     */
    private static final int luminance(int red, int green, int blue) {
        return (77 * red) + (151 * green) + (blue * 28) >> 8;
    }

    /**
     * Computes 255 minus the rounded product of the complements. screen(235, 100): 20 * 155 + 128
     * = 3228, plus 3228 >> 8 = 12 gives 3240, and >> 8 gives 12, so the result is 243. screen(255,
     * x) is 255 for any x.
     */
    private static final int screen(int src, int dest) {
        return 255 - ((((255 - src) * (255 - dest) + 128) + (((255 - src) * (255 - dest) + 128) >> 8)) >> 8);
    }

    /**
     * Rounded a * b / 255 without division. The added 128 rounds, and re-adding the high byte
     * corrects for shifting by 8 instead of dividing by 255. multiply(255, 100): 25628 + 100 =
     * 25728 >> 8 = 100, so 255 acts as identity and 0 yields 0.
     */
    private static final int multiply(int a, int b) {
        return (((a * b) + 128) + (((a * b) + 128) >> 8)) >> 8;
    }


    /**
     * Returns the larger input; on a tie both are equal.
     */
    private static final int lighten(int src, int dest) {
        return src <= dest ? dest : src;
    }

    private static final int darken(int src, int dest) {
        return src < dest ? src : dest;
    }

    /**
     * Computes m = multiply(dest, src), then adds multiply(src, screen(dest, src) - m), because
     * 255 - multiply(255 - src, 255 - dest) is the screen value. With dest 176 and src 100: m =
     * 69, screen = 209, 209 - 69 = 140, multiply(100, 140) = 55, so the result is 124.
     */
    private static final int softLight(int dest, int src) {
        int multiply = multiply(dest, src);
        return multiply + multiply(src, 255 - multiply(255 - src, 255 - dest) - multiply);
    }

    // Loads the drawable scaled to the bitmap's size; null if the size does not match
    private final Bitmap loadTexture(Bitmap bitmap, int textureResourceId) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap overlayImage = BitmapLoader.load(this.context.getResources(), textureResourceId, bitmapWidth, bitmapHeight);
        // Scaling to the exact bitmap size lets the filter loops read the texture at the same x
        // and y as the photo.
        Bitmap texture = Bitmap.createScaledBitmap(overlayImage, bitmapWidth, bitmapHeight, false);
        // A size mismatch yields null, which the null-checking filters treat as leaving the bitmap
        // unchanged.
        if (!(texture.getWidth() == bitmapWidth && texture.getHeight() == bitmapHeight)) {
            texture = null;
        }
        return texture;
    }

    /**
     * Darkens each channel by the pixel's luminance, soft-lights it under 209, 129, 129, then
     * multiplies by texture 4. For example, r = 200 with gray 150 becomes multiply(150, 200) = 118
     * before the soft light.
     */
    private final void adorable(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    // Channels come out of the packed ARGB int by shift and mask, while alpha is
                    // read through Color.alpha and written back unchanged.
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int gray = luminance(r, g, b);
                    int red = softLight(209, multiply(gray, r));
                    int green = softLight(129, multiply(gray, g));
                    int blue = softLight(129, multiply(gray, b));
                    // The texture pixel at the same coordinates; a texel channel of 255 keeps the
                    // tinted value and darker texels darken it.
                    int t = texture.getPixel(x, y);
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, red), multiply((t >> 8) & 0xff, green), multiply(t & 0xff, blue)));
                }
            }
        }
    }

    /**
     * Converts the photo to luminance gray and multiplies that gray by each texture channel, so
     * the texture's colour tints the gray image.
     */
    private final void antique(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int t = texture.getPixel(x, y);
                int gray = luminance(r, g, b);
                bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, gray), multiply((t >> 8) & 0xff, gray), multiply(t & 0xff, gray)));
            }
        }
        // Frees the texture's pixel memory once every pixel has been read from it.
        texture.recycle();
    }

    /**
     * Screens the channels with 235, 255 and 144, scales them by 0.8, 0.5 and 1.0, then multiplies
     * by texture 4.
     */
    private final void attractive(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int red = ColorClamp.clamp((int) (screen(235, r) * 0.8f));
                    // screen(255, g) is 255 for any g, so the value handed to clamp is 127.5
                    // truncated to 127 for every pixel.
                    int green = ColorClamp.clamp((int) (screen(255, g) * 0.5f));
                    int blue = ColorClamp.clamp((int) (screen(144, b) * 1.0f));
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, red), multiply((t >> 8) & 0xff, green), multiply(t & 0xff, blue)));
                }
            }
        }
    }

    /**
     * Uses a plain average of the channels instead of luminance, and soft-lights it into each
     * texture channel, with the texture as dest.
     */
    private final void beloved(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    // Integer division truncates: 10, 10, 11 gives 31 / 3 = 10.
                    int blend = ((r + g) + b) / 3;
                    bitmap.setPixel(x, y, Color.argb(alpha, softLight((t >> 16) & 0xff, blend), softLight((t >> 8) & 0xff, blend), softLight(t & 0xff, blend)));
                }
            }
        }
    }

    /**
     * Multiplies the channels by the tint 235, 255, 144, boosts red and blue by 1.2, then
     * multiplies by texture 4.
     */
    private final void charming(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int mulRed = multiply(235, r);
                    int mulGreen = multiply(255, g);
                    int mulBlue = multiply(144, b);
                    // The (int) cast truncates: r = 200 gives multiply(235, 200) = 184, and 184 *
                    // 1.2 = 220.8 becomes 220. At r = 255, the value reaching clamp is 282, above
                    // the channel range.
                    int red = ColorClamp.clamp((int) (mulRed * 1.2f));
                    int green = ColorClamp.clamp((int) (mulGreen * 1.0f));
                    int blue = ColorClamp.clamp((int) (mulBlue * 1.2f));
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, red), multiply((t >> 8) & 0xff, green), multiply(t & 0xff, blue)));
                }
            }
        }
    }

    /**
     * Multiplies each channel by a fixed warm tint and uses no texture, so a white pixel becomes
     * 208, 143, 68.
     */
    private final void cute(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                bitmap.setPixel(x, y, Color.argb(alpha, multiply((pixel >> 16) & 0xff, 208), multiply(g, 143), multiply(b, 68)));
            }
        }
    }

    /**
     * Same as charming except that blue is doubled, so blue can reach 288 (144 * 2) before the
     * clamp.
     */
    private final void dazzling(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int mulRed = multiply(235, r);
                    int mulGreen = multiply(255, g);
                    int mulBlue = multiply(144, b);
                    int red = ColorClamp.clamp((int) (mulRed * 1.2f));
                    int green = ColorClamp.clamp((int) (mulGreen * 1.0f));
                    int blue = ColorClamp.clamp((int) (mulBlue * 2.0f));
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, red), multiply((t >> 8) & 0xff, green), multiply(t & 0xff, blue)));
                }
            }
        }
    }

    /**
     * Keeps red and green, lifting values below 34 to 34, and sets blue to 130 for every pixel.
     */
    private final void delightful(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // This is multiply(r, 255), which returns r unchanged; green below works the same
                // way.
                int red = (((r * 255) + 128) + (((r * 255) + 128) >> 8)) >> 8;
                int green = (((g * 255) + 128) + (((g * 255) + 128) >> 8)) >> 8;
                // b * 5 is at most 1275, and (1275 + 128 + 5) >> 8 is 5, so blue never exceeds 5
                // here and the floor below always replaces it with 130.
                int blue = (((b * 5) + 128) + (((b * 5) + 128) >> 8)) >> 8;
                if (34 > red) {
                    red = 34;
                }
                if (34 > green) {
                    green = 34;
                }
                if (130 > blue) {
                    blue = 130;
                }
                bitmap.setPixel(x, y, Color.argb(alpha, red, green, blue));
            }
        }
    }

    /**
     * Soft-lights each channel with the pixel's luminance and soft-lights the result again under
     * 229, 193, 95. It then multiplies by texture 4 and frees the texture.
     */
    private final void fascinating(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int gray = luminance(r, g, b);
                    int softRed = softLight(gray, r);
                    int softGreen = softLight(gray, g);
                    int softBlue = softLight(gray, b);
                    int red = softLight(229, softRed);
                    int green = softLight(193, softGreen);
                    int blue = softLight(95, softBlue);
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, red), multiply((t >> 8) & 0xff, green), multiply(t & 0xff, blue)));
                }
            }
            texture.recycle();
        }
    }

    /**
     * Soft-lights the channels under 176, 139, 216 and keeps, per channel, the darker of that
     * value and texture 2, then frees the texture.
     */
    private final void gem(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_2);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int red = softLight(176, r);
                    int green = softLight(139, g);
                    int blue = softLight(216, b);
                    bitmap.setPixel(x, y, Color.argb(alpha, darken((t >> 16) & 0xff, red), darken((t >> 8) & 0xff, green), darken(t & 0xff, blue)));
                }
            }
            texture.recycle();
        }
    }

    /**
     * Multiplies each channel by the pixel's luminance with no texture, darkening mid-tones more
     * than bright tones: gray 128 becomes multiply(128, 128) = 64, while 255 stays 255.
     */
    private final void lovely(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int lum = luminance(r, g, b);
                bitmap.setPixel(x, y, Color.argb(alpha, multiply(lum, r), multiply(lum, g), multiply(lum, b)));
            }
        }
    }

    private final void momentous(Bitmap bitmap) {
        // Built once per call, outside the loops, and applied to every pixel together with its
        // coordinates.
        ColorShift colorShift = new ColorShift(-0.3f, -0.1f, 0.1f);
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_2);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int red = softLight(157, r);
                    int green = softLight(167, g);
                    // With dest 0, softLight reduces to multiply(b, b), so blue becomes roughly b
                    // squared over 255: 128 becomes 64.
                    int blue = softLight(0, b);
                    // The shift returns a full packed colour, so alpha and all three channels are
                    // read back from it rather than from the original pixel.
                    int shifted = colorShift.apply(x, y, Color.argb(alpha, red, green, blue));
                    alpha = Color.alpha(shifted);
                    r = (shifted >> 16) & 0xff;
                    g = (shifted >> 8) & 0xff;
                    b = shifted & 0xff;
                    int t = texture.getPixel(x, y);
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, r), multiply((t >> 8) & 0xff, g), multiply(t & 0xff, b)));
                }
            }
            texture.recycle();
        }
    }

    /**
     * Multiplies the channels by luminance, soft-lights them under 242, 210, 142, multiplies by
     * texture 4, and frees the texture afterwards.
     */
    private final void passionate(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_4);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int gray = luminance(r, g, b);
                    int mulRed = multiply(gray, r);
                    int mulGreen = multiply(gray, g);
                    int mulBlue = multiply(gray, b);
                    int red = softLight(242, mulRed);
                    int green = softLight(210, mulGreen);
                    int blue = softLight(142, mulBlue);
                    bitmap.setPixel(x, y, Color.argb(alpha, multiply((t >> 16) & 0xff, red), multiply((t >> 8) & 0xff, green), multiply(t & 0xff, blue)));
                }
            }
            texture.recycle();
        }
    }

    /**
     * Raises each channel to at least the pixel's luminance, then soft-lights it into texture 1.
     */
    private final void precious(Bitmap bitmap) {
        Bitmap texture = loadTexture(bitmap, R.drawable.val_texture_1);
        if (texture != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    int t = texture.getPixel(x, y);
                    int lum = luminance(r, g, b);
                    int red = lighten(lum, r);
                    int green = lighten(lum, g);
                    int blue = lighten(lum, b);
                    // Color.rgb sets alpha to 255, so any transparency in the source becomes fully
                    // opaque.
                    bitmap.setPixel(x, y, Color.rgb(softLight((t >> 16) & 0xff, red), softLight((t >> 8) & 0xff, green), softLight(t & 0xff, blue)));
                }
            }
        }
    }

    /**
     * Sets every channel to the truncated plain average of r, g and b and keeps alpha; no texture
     * is used.
     */
    private final void romantic(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int gray = ((r + g) + b) / 3;
                bitmap.setPixel(x, y, Color.argb(alpha, gray, gray, gray));
            }
        }
    }
}
