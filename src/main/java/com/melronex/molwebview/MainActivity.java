/*
 * Acts only as a launcher. It builds one ad request and one banner and keeps both in static fields
 * that outlive this activity. It starts the banner loading, then opens ResultActivity on the first
 * lesson's URL and finishes. The banner's listener sets isLoadedBanner once the banner reports it
 * has loaded.
 */
package com.melronex.molwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.hlofficial.hoctienganhquacrazyenglish.R;

public class MainActivity extends Activity {

    // Remote-config key of the interstitial's ad unit
    public static final String RMCF_INTERSTITIAL = "interstitial_ad_unit";

    public static PublisherAdView nativeAdView;
    public static boolean isLoadedBanner = false;
    public static PublisherInterstitialAd mPublisherInterstitialAd;
    public static PublisherAdRequest adxAdRequest;
    public static boolean isShowInterstitialAd = true;
    public static boolean canPauseableWebview = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adxAdRequest = new PublisherAdRequest.Builder().build();
        // Built on the application context because this activity finishes at once while the banner
        // lives on in a static field.
        nativeAdView = new PublisherAdView(getApplicationContext());
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoadedBanner = true;
            }
        });
        nativeAdView.loadAd(adxAdRequest);

        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("url", getString(R.string.first_lesson_url));
        startActivity(intent);
        // Finishing takes this screen off the back stack, so back from the lesson does not return
        // here.
        finish();
    }
}
