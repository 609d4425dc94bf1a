/*
 * Stand-in for Audience Network's InterstitialAd: loadAd() reports a loaded test ad as late as a
 * NativeAd's, on the main thread; show() logs it and reports it displayed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(InterstitialAd.this);
                }
            }
        }, NativeAd.LOAD_MS);
    }

    public boolean show() {
        Log.i("InterstitialAd", "shown");
        if (mListener != null) {
            mListener.onInterstitialDisplayed(this);
        }
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
