/*
 * Applies one of a fixed set of image filters to an Android bitmap, with each enum constant being
 * one filter. A caller first passes a Context to initialize, which stores it and builds the shared
 * CollageFilter helper. After that, filter either edits the given bitmap in place or works on a
 * mutable ARGB_8888 copy. Constants built with true hand the whole bitmap to the helper through
 * applyEffect. The rest run prepare, then filterPixel over every pixel, then release, and most of
 * those blend a texture scaled to the image size into each channel while keeping the source alpha.
 * Each constant is a single instance, so its fields (texture, scratch channel values) are shared
 * by every filter call on that constant.
 */
package valentine.love.collage.maker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import valentine.love.collage.maker.R;
import valentine.love.collage.maker.b.ColorClamp;
import valentine.love.collage.maker.b.ColorShift;
import valentine.love.collage.maker.b.ColorTint;

/**
 * The boolean given to each constant picks its path in filter: true sends the bitmap to
 * applyEffect, false sends it through prepare, processPixels and release.
 */
public enum FilterType {
    NORMAL(false) {

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return Color.argb(alpha, red, green, blue);
        }

        // NORMAL's prepare returns 1, which filter treats as a failure code, so it returns before
        // processPixels. NORMAL therefore yields the input untouched, or an unchanged ARGB_8888
        // copy when mutable is false, and filter never reaches its filterPixel.
        protected int prepare(Bitmap baseImg) {
            return 1;
        }

        protected int release() {
            return 0;
        }

        protected void applyEffect(Bitmap img) {
        }
    },
    GRAYSCALE(false) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // Puts the same BlendMath.luminance value into red, green and blue, so every output
            // pixel is a gray with three equal channels and the source alpha.
            int intensity = BlendMath.luminance(red, green, blue);
            return Color.argb(alpha, intensity, intensity, intensity);
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Built with true, so filter calls only applyEffect for this constant. The stubs returning 0
     * just satisfy the abstract methods, and the same holds for the seven constants that follow.
     */
    ADORABLE(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            // img is already writable here: it is the caller's mutable bitmap or filter's copy.
            // helper is non-null whenever ctx is, because initialize is the only place that sets
            // either.
            helper.apply(img, CollageFilter.FilterStyle.ADORABLE, true);
        }
    },
    ANTIQUE(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            // Same whole-bitmap path as ADORABLE, passing the ANTIQUE style to the helper.
            helper.apply(img, CollageFilter.FilterStyle.ANTIQUE, true);
        }
    },
    CHARMING(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            helper.apply(img, CollageFilter.FilterStyle.CHARMING, true);
        }
    },
    CUTE(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            helper.apply(img, CollageFilter.FilterStyle.CUTE, true);
        }
    },
    DAZZLING(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            // Same whole-bitmap path, with the DAZZLING style.
            helper.apply(img, CollageFilter.FilterStyle.DAZZLING, true);
        }
    },
    DELIGHTFUL(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            helper.apply(img, CollageFilter.FilterStyle.DELIGHTFUL, true);
        }
    },
    FASCINATING(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            helper.apply(img, CollageFilter.FilterStyle.FASCINATING, true);
        }
    },
    PASSIONATE(true) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
            // Last of the whole-bitmap constants; it passes the PASSIONATE style.
            helper.apply(img, CollageFilter.FilterStyle.PASSIONATE, true);
        }
    },
    MOMENTOUS(false) {

        // Texture scaled to the image being filtered. prepare sets it and release recycles and
        // clears it, so it holds pixels only during one filter call.
        private Bitmap texture;
        // Scratch values for the current texture pixel's channels, overwritten for every pixel.
        private int trdRed, trdGreen, trdBlue;
        private ColorShift colorShift;

        @Override
        protected int prepare(Bitmap baseImg) {
            // loadTexture returns null on a size mismatch. Returning -1 then makes filter skip
            // both processPixels and release, so release never sees a null texture on that path.
            texture = loadTexture(baseImg, R.drawable.val_texture_15);
            if (texture == null) return -1;
            else
                colorShift = new ColorShift(0.1f, 0.0f, -0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // The texture has the same width and height as the image, so every (x, y) that
            // processPixels visits is inside it.
            int tdr = texture.getPixel(x, y);
            // Channels come out by shift and mask: tdr 0xFF336699 gives red 0x33 = 51, green 0x66
            // = 102, blue 0x99 = 153. The texture's alpha byte is dropped.
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            // The source channel is the first overlay argument and the texture channel the second;
            // alpha comes from the source pixel. Color.argb packs without range checks, so each
            // overlay result has to stay within 0..255.
            int res = Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
            // The shift runs after the blend, with the pixel position passed, and its output is
            // the stored colour.
            res = colorShift.apply(x, y, res);
            return res;
        }

        @Override
        protected int release() {
            // Recycling frees the texture's pixel memory. Nulling the field means filterPixel on
            // this constant must not run again until prepare loads a new texture.
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Texture overlay with no colour shift; otherwise the same prepare, blend and release sequence
     * as MOMENTOUS.
     */
    SUNSET(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_16);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Same steps as MOMENTOUS, with its own texture and shift amounts.
     */
    CT_3(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;
        private ColorShift colorShift;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_17);
            if (texture == null) return -1;
            else
                colorShift = new ColorShift(0.0f, -0.1f, 0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            int res = Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
            res = colorShift.apply(x, y, res);
            return res;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Overlay of its own texture only, with no shift or tint afterwards.
     */
    ATTRACTIVE(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_18);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Texture overlay followed by a colour shift, like MOMENTOUS.
     */
    PRECIOUS(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;
        private ColorShift colorShift;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_19);
            if (texture == null) return -1;
            else
                colorShift = new ColorShift(0.1f, 0.0f, 0.1f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            int res = Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
            // The shift receives 0, 0 instead of x, y, so it gets the same coordinates for every
            // pixel.
            res = colorShift.apply(0, 0, res);
            return res;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {

        }
    },
    /**
     * Texture overlay followed by a shift that, as in PRECIOUS, is given fixed coordinates.
     */
    RUST(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;
        private ColorShift colorShift;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_20);
            if (texture == null) return -1;
            else
                colorShift = new ColorShift(0.0f, 0.0f, 0.5f);
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            int res = Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
            // Coordinates 0, 0 here too, the same for every pixel of the image.
            res = colorShift.apply(0, 0, res);
            return res;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    SUNSHINE(false) {

        // Built in prepare with no texture, so prepare cannot fail and release has nothing to
        // free.
        private ColorShift colorShift;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            colorShift = new ColorShift(0.0f, 0.0f, -0.5f);
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // Shifts the full packed source colour first. It then overlays the shifted channel
            // (first argument) with the original channel (second), the reverse of the argument
            // order the texture filters use.
            int res = colorShift.apply(x, y, color);
            // Color.red, green and blue give the same bytes as the shift-and-mask extraction used
            // by the texture filters.
            trdRed = Color.red(res);
            trdGreen = Color.green(res);
            trdBlue = Color.blue(res);
            res = Color.argb(
                    alpha,
                    BlendMath.overlay(trdRed, red),
                    BlendMath.overlay(trdGreen, green),
                    BlendMath.overlay(trdBlue, blue));
            return res;
        }

        protected void applyEffect(Bitmap img) {
        }
    },
    DUSK(false) {
        @Override
        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // Darkens each channel against a fixed value, the same for red and green and lower for
            // blue. No state is needed, so prepare and release do nothing.
            return Color.argb(
                    alpha,
                    BlendMath.darken(247, red),
                    BlendMath.darken(247, green),
                    BlendMath.darken(136, blue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    SZ_3(false) {
        private ColorTint colorTint;

        @Override
        protected int prepare(Bitmap baseImg) {
            colorTint = new ColorTint(-0.2f, 0.0f, -0.3f);
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // First overlays each channel with itself.
            int redt = BlendMath.overlay(red, red);
            int greent = BlendMath.overlay(green, green);
            int bluet = BlendMath.overlay(blue, blue);

            // Then overlays the result with a fixed value: CNST_B for red and green, CNST_A for
            // blue.
            redt = BlendMath.overlay(redt, CNST_B);
            greent = BlendMath.overlay(greent, CNST_B);
            bluet = BlendMath.overlay(bluet, CNST_A);

            // Each channel goes through ColorClamp.clamp before packing. Color.argb does not
            // range-check, so a value outside 0..255 would otherwise spill into the neighbouring
            // byte.
            int res = Color.argb(
                    alpha,
                    ColorClamp.clamp(redt),
                    ColorClamp.clamp(greent),
                    ColorClamp.clamp(bluet));
            // The tint is applied last, to the clamped colour, with the pixel position.
            res = colorTint.apply(x, y, res);
            return res;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its texture onto the source channels, with source alpha kept.
     */
    GEM(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_3);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    GOLDEN(false) {
        private ColorTint colorTint;
        // Per-pixel scratch value, shared by every filter call on GOLDEN.
        private int intensity;

        @Override
        protected int prepare(Bitmap baseImg) {
            colorTint = new ColorTint(0.0f, +1.0f, +1.0f);
            return 0;
        }

        @Override
        protected int release() {
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // Reduces the pixel to one luminance value and overlays it with itself. The soft-light
            // step below uses only that value, so the colour before tinting depends on brightness
            // alone, not on hue.
            intensity = BlendMath.luminance(red, green, blue);
            intensity = BlendMath.overlay(intensity, intensity);
            // The fixed value is the first soft-light argument: CNST_B for red and green, CNST_A
            // for blue.
            int res = Color.argb(
                    alpha,
                    BlendMath.softLight(CNST_B, intensity),
                    BlendMath.softLight(CNST_B, intensity),
                    BlendMath.softLight(CNST_A, intensity)
            );
            // The tint is applied to the blended colour as the final step.
            res = colorTint.apply(x, y, res);
            return res;
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    OLDPHOTO(false) {
        private int intensity;

        protected int prepare(Bitmap baseImg) {
            return 0;
        }

        protected int release() {
            return 0;
        }

        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {
            // Same brightness-only math as GOLDEN, but the soft-light colour is returned without a
            // tint.
            intensity = BlendMath.luminance(red, green, blue);
            intensity = BlendMath.overlay(intensity, intensity);
            return Color.argb(
                    alpha,
                    BlendMath.softLight(CNST_B, intensity),
                    BlendMath.softLight(CNST_B, intensity),
                    BlendMath.softLight(CNST_A, intensity)
            );
        }

        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Texture overlay constant; here release comes before filterPixel in the source, but filter
     * still calls them in the order prepare, pass, release.
     */
    DISCO(false) {

        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_5);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            // Reads the texture pixel at the same position; its size matches the image, so the
            // index is in range.
            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its own texture, following the same sequence.
     */
    GALAXY(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_6);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Another plain texture overlay.
     */
    HORIZON(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_7);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain texture overlay; a failed load returns -1 and leaves the image unfiltered.
     */
    LENSFLARE(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_8);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its own texture.
     */
    SKYLIGHT(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_9);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its own texture.
     */
    SPACIE(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_10);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its own texture.
     */
    STARFIELD(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_11);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its own texture.
     */
    STARRY(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_12);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Plain overlay of its own texture.
     */
    UNIVERSE(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_13);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    },
    /**
     * Last constant, also a plain texture overlay.
     */
    VIBRANT(false) {
        private Bitmap texture;
        private int trdRed, trdGreen, trdBlue;

        @Override
        protected int prepare(Bitmap baseImg) {
            texture = loadTexture(baseImg, R.drawable.val_texture_14);
            if (texture == null) return -1;
            return 0;
        }

        @Override
        protected int release() {
            texture.recycle();
            texture = null;
            return 0;
        }

        @Override
        protected int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue) {

            int tdr = texture.getPixel(x, y);
            trdRed = (tdr >> 16) & 0xff;
            trdGreen = (tdr >> 8) & 0xff;
            trdBlue = tdr & 0xff;
            return Color.argb(alpha, BlendMath.overlay(red, trdRed), BlendMath.overlay(green, trdGreen), BlendMath.overlay(blue, trdBlue));
        }

        @Override
        protected void applyEffect(Bitmap img) {
        }
    };

    /**
     * Built by initialize and used only by the whole-bitmap constants' applyEffect.
     */
    protected static CollageFilter helper;
    /**
     * Set only by initialize. filter returns its input unchanged while this is null, and
     * loadTexture reads resources through it.
     */
    private static Context ctx;
    // When set, the whole bitmap is handled by applyEffect instead of per-pixel filtering.
    private boolean bulkEffect;
    /**
     * Fixed channel values shared by SZ_3, GOLDEN and OLDPHOTO. CNST_A is used for blue and CNST_B
     * for red and green.
     */
    private final static int CNST_A = 130;
    private final static int CNST_B = 249;

    FilterType(boolean bulkEff) {
        bulkEffect = bulkEff;
    }

    /**
     * Returns the filtered bitmap: orig itself when mutable is true, a new copy when false. These
     * cases return without filtering: no context or a null orig, mutable true with an immutable
     * orig, running out of memory while copying, or prepare returning nonzero.
     */
    public Bitmap filter(Bitmap orig, boolean mutable) {
        if (ctx == null || orig == null) return orig;
        // mutable true means edit in place. setPixel cannot write to an immutable bitmap, so such
        // a bitmap comes back unchanged.
        if (mutable) {
            if (!orig.isMutable()) return orig;
        } else
            try {
                // Filtering works on this mutable ARGB_8888 copy and leaves the caller's bitmap as
                // it was.
                orig = orig.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the original, unfiltered bitmap is returned instead of
                // crashing.
                return orig;
            }
        if (bulkEffect) applyEffect(orig);
        else {
            // The order prepare, processPixels, release is needed: filterPixel uses what prepare
            // set up, and release frees the texture after the pass. When prepare fails, release is
            // skipped; with mutable false the return value is then the unchanged copy.
            int errno = prepare(orig);
            if (errno != 0) return orig;
            processPixels(orig);
            release();
        }
        return orig;
    }

    /**
     * Visits pixels row by row and writes each result back into the same bitmap. filterPixel
     * receives only this pixel's values, not the bitmap, so the in-place update cannot change
     * pixels processed later.
     */
    private void processPixels(Bitmap img) {
        int color, alpha, red, green, blue;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                // color keeps the full packed colour. SUNSHINE uses it directly, while the other
                // filters use the split channels.
                color = img.getPixel(x, y);
                alpha = Color.alpha(color);
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
                img.setPixel(x, y, filterPixel(x, y, color, alpha, red, green, blue));
            }
    }

    /**
     * Return 0 to continue. Any other value makes filter return the bitmap as it is, without
     * processPixels or release.
     */
    protected abstract int prepare(Bitmap baseImg);

    /**
     * Called once after the pass, and only when prepare returned 0. filter ignores the return
     * value.
     */
    protected abstract int release();

    /**
     * Receives the position, the packed colour and its split channels, and returns the packed ARGB
     * colour to store at that position.
     */
    protected abstract int filterPixel(int x, int y, int color, int alpha, int red, int green, int blue);

    /**
     * Must change img in place, because filter returns img and nothing else.
     */
    protected abstract void applyEffect(Bitmap img);

    /**
     * Loads the texture resource through BitmapLoader at the base image's size, then rescales it
     * to exactly w by h with filtering off. Returns null if the size still differs, which prepare
     * reports as -1. For example, a 1200 by 800 photo gets a 1200 by 800 texture, so each
     * getPixel(x, y) in filterPixel is in range.
     */
    private static Bitmap loadTexture(Bitmap baseImg, int texID) {
        int w = baseImg.getWidth();
        int h = baseImg.getHeight();
        Bitmap txt = BitmapLoader.load(ctx.getResources(), texID, w, h);
        txt = Bitmap.createScaledBitmap(txt, w, h, false);
        if (txt.getWidth() != w || txt.getHeight() != h) return null;
        return txt;
    }

    /**
     * Must run before filter does any work. Both fields are static, so calling it on any one
     * constant sets the context and helper for every constant.
     */
    public void initialize(Context rc) {
        ctx = rc;
        helper = new CollageFilter(rc);
    }
}
