package valentine.love.collage.maker.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes a drawable, sampled down by a power of two while it stays at least w x h.
     */
    public static Bitmap load(Resources res, int resId, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The resource's own pixel size, not one scaled for the screen density
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
