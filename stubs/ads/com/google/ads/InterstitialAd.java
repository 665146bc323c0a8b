// Stand-in for the AdMob SDK's interstitial (no registry serves that SDK; ads are not rebuilt here).
// Loading makes it ready at once; showing only logs, as there is no ad screen to present or close.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String adUnitId;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Never calls onReceiveAd, unlike the SDK, which calls it once an ad arrives.
     */
    public void loadAd(AdRequest request) {
        ready = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Log.i("InterstitialAd", "showing interstitial " + adUnitId);
        ready = false;
        if (listener != null) {
            listener.onPresentScreen(this);
            listener.onDismissScreen(this);
        }
    }
}
