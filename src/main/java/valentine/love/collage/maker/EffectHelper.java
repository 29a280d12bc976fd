package valentine.love.collage.maker;

import android.content.Context;
import android.graphics.Bitmap;

import valentine.love.collage.maker.filter.FilterType;

/**
 * Runs the effect picked in the effect gallery on a bitmap.
 */
public class EffectHelper {
    // In the order of the activity's effectIds (gallery positions).
    private static final FilterType[] EFFECTS = {
            FilterType.NORMAL,
            FilterType.GALAXY,
            FilterType.HORIZON,
            FilterType.STARRY,
            FilterType.UNIVERSE,
            FilterType.SUNSET,
            FilterType.MOMENTOUS,
            FilterType.OLDPHOTO,
            FilterType.DUSK,
            FilterType.DAZZLING,
            FilterType.ATTRACTIVE,
            FilterType.ANTIQUE,
            FilterType.ADORABLE};

    public EffectHelper(Context context) {
        // The filters share their context and helper, so one initialize configures all of them.
        FilterType.NORMAL.initialize(context);
    }

    /**
     * Filters the bitmap in place; it must be mutable (remapBitmap hands a fresh mutable one).
     */
    public Bitmap applyEffect(int index, Bitmap bitmap) {
        return EFFECTS[index].filter(bitmap, true);
    }
}
