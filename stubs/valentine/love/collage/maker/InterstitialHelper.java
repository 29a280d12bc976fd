// Stand-in for the app's interstitial-ad helper (built on an ad SDK not here): never loaded, shows nothing.
package valentine.love.collage.maker;

import android.app.Activity;

public class InterstitialHelper {
    public static boolean isLoaded() {
        return false;
    }

    public static void prepare() {
    }

    public static void show(Activity activity) {
    }
}
