/*
 * Base activity that manages one interstitial at a time in mInterstitialAd. onCreate starts
 * loading the opening ad, and startMediation shows the opening ad only once it has loaded, then
 * immediately starts loading the featured one. showFeaturedInterstitial shows that featured ad at
 * most once per instance. Only the opening ad's load outcome is passed to the overwriteAdFinish
 * hook, which subclasses override.
 */
package com.cylatra.application.ads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    /**
     * Load state of the ad in mInterstitialAd: null means none yet or already shown, true means
     * loaded, false means it failed.
     */
    private Boolean FBadLoaded;
    /**
     * Set on the first showFeaturedInterstitial call so later calls do nothing.
     */
    boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestNewInterstitialFacebook(AdTypes.INTERSTITIAL_OPEN);
    }

    @Override
    protected void onDestroy() {
        if (mInterstitialAd != null)
            mInterstitialAd.destroy();
        super.onDestroy();
    }

    protected void showFeaturedInterstitial() {
        if (!shown) {
            shown = true;

            startMediation(AdTypes.INTERSTITIAL_FEATURED);
        }
    }

    /**
     * Replaces mInterstitialAd with a new ad and starts loading it; types other than the two
     * interstitials do nothing.
     */
    protected void requestNewInterstitialFacebook(final AdTypes adType) {
        switch (adType) {
            case INTERSTITIAL_OPEN:
            case INTERSTITIAL_FEATURED:
                mInterstitialAd = new InterstitialAd(this, adType.getId());
                mInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // A shown ad is done with once dismissed; mInterstitialAd may already hold
                        // the next one.
                        ad.destroy();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        FBadLoaded = false;
                        onAdFinishOrError(adType);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FBadLoaded = true;
                        onAdFinishOrError(adType);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {}
                });
                mInterstitialAd.loadAd();
                break;
        }
    }

    /**
     * The flag is reset before show so one loaded ad is never shown twice; if it is null or false
     * nothing happens. Exceptions thrown while showing are printed and swallowed.
     */
    protected void startMediation(AdTypes adType) {
        try {
            switch (adType) {
                case INTERSTITIAL_OPEN:
                    if (FBadLoaded != null && FBadLoaded) {
                        FBadLoaded = null;
                        mInterstitialAd.show();
                        requestNewInterstitialFacebook(AdTypes.INTERSTITIAL_FEATURED);
                    }
                    break;
                case INTERSTITIAL_FEATURED:
                    if (FBadLoaded != null && FBadLoaded) {
                        FBadLoaded = null;
                        mInterstitialAd.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void overwriteAdFinish() {}

    /**
     * Featured load results never reach overwriteAdFinish; only the opening ad's does.
     */
    public void onAdFinishOrError(AdTypes ad) {
        if (ad != null && ad == AdTypes.INTERSTITIAL_OPEN) {
            overwriteAdFinish();
        }
    }
}
