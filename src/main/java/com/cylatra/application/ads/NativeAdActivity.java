/*
 * Adds two native ads on top of the interstitial flow, a main one in the ad_unit container and a
 * pager one in ad_option. Each is created and loaded in onCreate, and on load its title, icon,
 * media and call-to-action fill the container's views. An AdChoices overlay is then added once,
 * and the container is registered for interaction. Both ads are destroyed in onDestroy.
 */
package com.cylatra.application.ads;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.cylatra.application.Util;
import com.cylatra.template.R;

public class NativeAdActivity extends InterstitialAdActivity {

    private NativeAd nativeAd;
    private NativeAd nativeAdPager;

    /**
     * Kept so the overlay is added to its container only once, even if onAdLoaded runs again.
     */
    private AdChoicesView adChoicesView;
    private AdChoicesView adChoicesViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both native loads start after the superclass has begun loading the opening interstitial.
        showNativeAd(AdTypes.NATIVE_MAIN);
        showNativeAdPager(AdTypes.NATIVE_PAGER);
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        if (nativeAdPager != null)
            nativeAdPager.destroy();
        super.onDestroy();
    }

    /**
     * Replaces nativeAd with a new ad for the given slot and starts loading it.
     */
    protected void showNativeAd(AdTypes adtype) {
        nativeAd = new NativeAd(this, adtype.getId());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // A failed main ad hides its whole container rather than leaving empty views on
                // screen.
                findViewById(R.id.ad_unit).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks from an ad that is no longer the current one, such as one
                // replaced by a later showNativeAd call.
                if (ad != nativeAd)
                    return;

                RelativeLayout adView = findViewById(R.id.ad_unit);

                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdDetails = adView.findViewById(R.id.native_ad_details);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // The call-to-action button pulses to draw attention.
                Animation pulse = AnimationUtils.loadAnimation(NativeAdActivity.this, R.anim.pulse);
                nativeAdCallToAction.startAnimation(pulse);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdDetails.setText(nativeAd.getAdBody());

                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The icon image is downloaded and set into the view by the SDK.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                nativeAdMedia.setNativeAd(nativeAd);

                // Uses the same cached app font as the rest of the UI.
                nativeAdCallToAction.setTypeface(Util.getAppTypeface(NativeAdActivity.this.getApplicationContext()));

                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesView.setBackgroundColor(getResources().getColor(R.color.ad_choice_background));
                    adView.addView(adChoicesView);
                }

                // Registering the container lets the ad SDK handle taps on it.
                nativeAd.registerViewForInteraction(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Like showNativeAd, but fills ad_option, has no body text, and ignores load errors.
     */
    protected void showNativeAdPager(AdTypes adtype) {
        nativeAdPager = new NativeAd(this, adtype.getId());
        nativeAdPager.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != nativeAdPager)
                    return;

                RelativeLayout adView = findViewById(R.id.ad_option);

                // The current layout may have no ad_option view; then the loaded ad is not shown.
                if (adView != null) {

                    ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    Animation pulse = AnimationUtils.loadAnimation(NativeAdActivity.this, R.anim.pulse);
                    nativeAdCallToAction.startAnimation(pulse);
                    nativeAdCallToAction.setText(nativeAdPager.getAdCallToAction());

                    nativeAdTitle.setText(nativeAdPager.getAdTitle());

                    NativeAd.Image adIcon = nativeAdPager.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                    nativeAdMedia.setNativeAd(nativeAdPager);

                    nativeAdCallToAction.setTypeface(Util.getAppTypeface(NativeAdActivity.this.getApplicationContext()));

                    // Added only once, for the same reason as in the main ad.
                    if (adChoicesViewPager == null) {
                        adChoicesViewPager = new AdChoicesView(getApplicationContext(), nativeAdPager, true);
                        adChoicesViewPager.setBackgroundColor(getResources().getColor(R.color.ad_choice_background));
                        adView.addView(adChoicesViewPager);
                    }

                    // The pager container becomes the area whose taps the ad SDK handles.
                    nativeAdPager.registerViewForInteraction(adView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        nativeAdPager.loadAd();
    }

}
