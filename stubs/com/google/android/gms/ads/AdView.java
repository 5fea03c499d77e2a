// Stand-in for Google Mobile Ads' banner view (com.google.android.gms:play-services-ads, not served).
// Nothing goes to a network: a load reports loaded to the listener later on the main thread, and
// each call is logged under the tag AdMob.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The real loadAd throws IllegalStateException if the ad size or ad unit ID is unset; this
     * stub checks neither.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner load");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }

    public void resume() {
        Log.i("AdMob", "banner resume");
    }

    public void pause() {
        Log.i("AdMob", "banner pause");
    }

    public void destroy() {
        listener = null;
        Log.i("AdMob", "banner destroy");
    }
}
