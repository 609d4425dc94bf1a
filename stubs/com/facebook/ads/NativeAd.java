/*
 * Stand-in for Audience Network's NativeAd: loadAd() reports a loaded test ad LOAD_MS later on the
 * main thread, with plain test texts and a placeholder icon; a destroyed ad reports nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    /** How long a load takes, as over a network. */
    static final long LOAD_MS = 500;

    private AdListener mListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(NativeAd.this);
                }
            }
        }, LOAD_MS);
    }

    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdBody() {
        return "A test ad from the Audience Network stand-in.";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return new Image(Color.rgb(66, 133, 244));
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.mColor));
    }

    public static class Image {
        final int mColor;

        Image(int color) {
            mColor = color;
        }
    }
}
