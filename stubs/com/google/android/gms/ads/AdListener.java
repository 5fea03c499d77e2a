// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads, not served),
// under the shrunk names the app overrides: a() loaded, c() closed, b() and d() the other events.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
