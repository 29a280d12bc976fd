// Stand-in for the AppLovin interstitial ad: no ad network here; never ready, shows nothing.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {
    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
