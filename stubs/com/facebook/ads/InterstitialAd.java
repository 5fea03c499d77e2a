// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.android:audience-network-sdk,
// whose dependencies are not served). Nothing goes to a network: a load reports loaded to the
// listener later on the main thread; showing a loaded ad logs it under the tag FacebookAds and
// reports it displayed and dismissed; showing one not loaded does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /**
     * The real show also reports onLoggingImpression and reports dismissal only when the user
     * closes the ad; here both come at once.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Log.i("FacebookAds", "interstitial shown " + placementId);
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
