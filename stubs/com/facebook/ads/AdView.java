// Stand-in for Facebook Audience Network's banner view (com.facebook.android:audience-network-sdk,
// whose dependencies are not served). Nothing goes to a network: a load is logged under the tag
// FacebookAds.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;

    /**
     * adSize is ignored; the library's banner uses it for its height.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Only logs; the library's loadAd fetches a banner over the network and reports to any
     * listener.
     */
    public void loadAd() {
        Log.i("FacebookAds", "banner load " + placementId);
    }
}
