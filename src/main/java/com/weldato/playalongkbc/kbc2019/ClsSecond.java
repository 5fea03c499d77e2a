/*
 * Menu screen that starts the quiz or score screens and loads four ads. The easy, medium and hard
 * buttons start MainPage with a QType extra, and the score button starts ClsScore with a ScrStatus
 * extra. onCreate loads a Google banner that turns visible once loaded. It also loads a Google
 * interstitial that reloads after each close, and a Facebook banner added to banner_container.
 * Three seconds after creation a Facebook interstitial is loaded and shown as soon as it arrives.
 */
package com.weldato.playalongkbc.kbc2019;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ClsSecond extends Activity {


    Button mediumButton;
    Button easyButton;
    Button hardButton;
    Button scoreButton;


    private com.facebook.ads.AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    private AdView adView;

    /**
     * The first load starts before the listener is attached. The listener then requests a new ad
     * every time one is closed, so a later show() can use a fresh ad.
     */
    private void loadFullscreenAd() {
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(getResources().getString(R.string.fullscreen_ad_unit_id));
        googleInterstitial.loadAd(new AdRequest.Builder().build());

        googleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                googleInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Builds a new Facebook interstitial on each call and shows it from onAdLoaded. onError does
     * nothing, so a failed load shows nothing and is not retried.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second);


        // AdVisibilityListener sets this view to VISIBLE from its onAdLoaded() callback. Its
        // starting visibility comes from the layout.
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdVisibilityListener());


        easyButton = findViewById(R.id.btnEasy);
        // The easy button sends QType ENGLISH, the medium button QType HINDI and the hard button
        // QType HARD.
        easyButton.setOnClickListener(new EnglishClickListener());
        mediumButton = findViewById(R.id.btnMedium);
        mediumButton.setOnClickListener(new HindiClickListener());


        hardButton = findViewById(R.id.btnHard);
        hardButton.setOnClickListener(new HardClickListener());

        scoreButton = findViewById(R.id.btnScore);
        scoreButton.setOnClickListener(new ScoreClickListener());


        loadFullscreenAd();

        // A 50 dp high Facebook banner, created in code and added to the layout container before
        // its load starts.
        bannerAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        // The Handler is created on the main thread inside onCreate, so the delayed load runs on
        // that thread 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd();
            }
        }, 3000);


    }

    /**
     * Attached only to adView; the view is made visible on every successful load.
     */
    class AdVisibilityListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            adView.setVisibility(View.VISIBLE);
        }


    }


    class ScoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClsSecond.this.getApplicationContext(), ClsScore.class);
            intent.putExtra("ScrStatus", "CHCK");

            startActivity(intent);

            // Only the score and hard clicks call show() on googleInterstitial, and they do so
            // after startActivity.
            googleInterstitial.show();
        }
    }

    class HardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClsSecond.this.getApplicationContext(), MainPage.class);
            intent.putExtra("QType", "HARD");

            startActivity(intent);

            googleInterstitial.show();
        }
    }

    class HindiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClsSecond.this.getApplicationContext(), MainPage.class);
            intent.putExtra("QType", "HINDI");
            startActivity(intent);

        }
    }

    class EnglishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClsSecond.this.getApplicationContext(), MainPage.class);
            intent.putExtra("QType", "ENGLISH");
            startActivity(intent);

        }
    }


}
