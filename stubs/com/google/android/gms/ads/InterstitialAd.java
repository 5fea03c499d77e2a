// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms:play-services-ads, not
// served). Nothing goes to a network: a load reports loaded to the listener later on the main
// thread; showing a loaded ad logs it under the tag AdMob and reports it closed; showing one not
// loaded does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The real show reports onAdOpened, then onAdClosed when the user closes the ad; this stub
     * skips onAdOpened and closes at once.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Log.i("AdMob", "interstitial shown " + adUnitId);
        if (listener != null)
            listener.onAdClosed();
    }
}
