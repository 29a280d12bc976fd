/*
 * Returns only the display width in pixels, read from the context's display metrics.
 */
package valentine.love.collage.maker.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
