/*
 * Robolectric tests of the photo filters and their colour maths. Most tests first give FilterType
 * a context through NORMAL.initialize, which texture filters need. They then check pixel results
 * on small generated bitmaps. One test clears the static context by reflection to check that
 * filtering without it returns the input unchanged. Other tests call BlendMath and the pixel
 * operations ColorClamp, ColorShift and ColorTint directly.
 */
package valentine.love.collage.maker.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import valentine.love.collage.maker.b.ColorClamp;
import valentine.love.collage.maker.b.ColorShift;
import valentine.love.collage.maker.b.ColorTint;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * A 32 × 32 gradient: red runs 0 to 248 across, green 0 to 248 down, and blue 255 down to 131
     * across, so no two pixels in a row or column match.
     */
    private static Bitmap photo() {
        Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                bmp.setPixel(x, y, Color.rgb(x * 8, y * 8, 255 - x * 4));
        return bmp;
    }

    /**
     * Only one constant's initialize is called, yet later tests use other constants, so the
     * context it stores is shared by all of them.
     */
    private static void initialize() {
        FilterType.NORMAL.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textureAndBulkFiltersChangePixels() {
        initialize();
        Bitmap src = photo();
        for (FilterType type : new FilterType[]{FilterType.SUNSET, FilterType.ANTIQUE, FilterType.ADORABLE}) {
            // Each filter gets a mutable copy, leaving src unchanged as the reference.
            Bitmap out = type.filter(src.copy(Bitmap.Config.ARGB_8888, true), true);
            assertFalse(type.name(), out.sameAs(src));
        }
    }

    @Test
    public void textureFiltersKeepEachPixelsAlpha() {
        initialize();
        Bitmap bmp = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bmp.setPixel(0, 0, Color.argb(0x80, 200, 100, 50));
        bmp.setPixel(1, 0, Color.TRANSPARENT);
        // A half-transparent pixel must keep alpha 0x80 and a fully transparent one alpha 0 after
        // the texture filter.
        Bitmap out = FilterType.ANTIQUE.filter(bmp, true);
        assertEquals(0x80, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(1, 0)));
    }

    @Test
    public void duskDarkensBlueAbove136AndNormalKeepsPixels() {
        initialize();
        Bitmap bmp = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bmp.setPixel(0, 0, Color.rgb(10, 250, 200));
        bmp.setPixel(1, 0, Color.rgb(100, 100, 100));
        Bitmap out = FilterType.DUSK.filter(bmp, false);
        // DUSK turns (10, 250, 200) into (10, 247, 136), while grey (100, 100, 100) passes
        // unchanged.
        assertEquals(Color.rgb(10, 247, 136), out.getPixel(0, 0));
        assertEquals(Color.rgb(100, 100, 100), out.getPixel(1, 0));

        Bitmap src = photo();
        Bitmap same = src.copy(Bitmap.Config.ARGB_8888, true);
        // NORMAL must leave every pixel of the gradient as it was.
        assertTrue(FilterType.NORMAL.filter(same, true).sameAs(src));
    }

    @Test
    public void overlayStaysInTheChannelRange() {
        // A value past 255 would spill into the next channel when packed
        for (int src = 0; src < 256; src++)
            for (int dest = 0; dest < 256; dest++) {
                int v = BlendMath.overlay(src, dest);
                assertTrue(src + "," + dest + " -> " + v, v >= 0 && v <= 255);
            }
        // The top corner is pinned: overlay(255, 255) is exactly 255.
        assertEquals(255, BlendMath.overlay(255, 255));
    }

    @Test
    public void filteringBeforeInitializeReturnsTheInput() throws Exception {
        // ctx is static and other tests in this JVM set it, so clear it as a fresh start would have it
        Field ctx = FilterType.class.getDeclaredField("ctx");
        ctx.setAccessible(true);
        ctx.set(null, null);
        Bitmap src = photo();
        // Without a context the same bitmap object comes back, and its pixels still match a fresh
        // gradient.
        assertSame(src, FilterType.SUNSET.filter(src, false));
        assertTrue(src.sameAs(photo()));
    }

    @Test
    public void shiftAndTintClampAndKeepAlpha() {
        assertEquals(0, ColorClamp.clamp(-5));
        assertEquals(255, ColorClamp.clamp(300));
        // ColorShift (0.5, −2, 0) maps (200, 100, 50) to (255, 0, 50), clamping red up and green
        // down, with blue and alpha 0x80 kept.
        assertEquals(Color.argb(0x80, 255, 0, 50),
                new ColorShift(0.5f, -2f, 0f).apply(0, 0, Color.argb(0x80, 200, 100, 50)));
        // ColorTint (1, −0.5, 0) maps (100, 100, 100) to (255, 50, 100), with alpha 0x40 kept.
        assertEquals(Color.argb(0x40, 255, 50, 100),
                new ColorTint(1f, -0.5f, 0f).apply(0, 0, Color.argb(0x40, 100, 100, 100)));
    }
}
