/*
 * Tests StickerView.pinch, which takes the vector between two pointers before and after a gesture
 * and returns the scale ratio at index 0 and the turn in degrees at index 1.
 */
package valentine.love.collage.maker.gestures;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerGestureTest {

    @Test
    public void pointersSpreadTwiceApartScaleByTwo() {
        // (30, 40) has length 50 and (60, 80) has length 100 in the same direction, so the scale
        // is 2 and the turn is 0.
        float[] pinch = StickerView.pinch(new Vector2D(30, 40), new Vector2D(60, 80));
        assertEquals(2f, pinch[0], 1e-4);
        assertEquals(0f, pinch[1], 1e-3);
    }

    @Test
    public void pointersTurnedAQuarterRotateByNinetyDegrees() {
        // (100, 0) to (0, 100) keeps length 100 and turns a quarter, so the scale is 1 and the
        // turn is 90.
        float[] pinch = StickerView.pinch(new Vector2D(100, 0), new Vector2D(0, 100));
        assertEquals(1f, pinch[0], 1e-4);
        assertEquals(90f, pinch[1], 1e-3);
        // Turning back the other way gives the opposite sign.
        assertEquals(-90f, StickerView.pinch(new Vector2D(0, 100), new Vector2D(100, 0))[1], 1e-3);
    }
}
