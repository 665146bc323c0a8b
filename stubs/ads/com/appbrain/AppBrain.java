// Stand-in for the AppBrain SDK (no registry serves it; ads are not rebuilt here): the app wall
// only logs that it would show.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
    private static final Ads ADS = new Ads();

    /**
     * Empty here, unlike the SDK, which initialises itself.
     */
    public static void initApp(Context context) {
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {
        public void showInterstitial(Context context) {
            Log.i("AppBrain", "showing app wall");
        }
    }
}
