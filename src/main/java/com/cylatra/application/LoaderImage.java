package com.cylatra.application;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.cylatra.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The actor sheets and backgrounds, each decoded from assets once and kept for the process.
 */
public class LoaderImage {

    private static Bitmap sActor;
    private static Bitmap sActorReverse;
    private static Bitmap sActorMulti;
    private static final Map<String, Bitmap> sBackgrounds = new HashMap<>();

    public static Bitmap getBitmapActor() {
        if (sActor == null) {
            sActor = Util.getBitmapFromAssets(TornadoSharedPreferences.DEFAULT_ACTOR_NAME);
        }
        return sActor;
    }

    /**
     * The actor sheet mirrored left to right.
     */
    public static Bitmap getBitmapActorReverse() {
        if (sActorReverse == null) {
            Bitmap actor = getBitmapActor();
            Matrix mirror = new Matrix();
            mirror.preScale(-1, 1);
            sActorReverse = Bitmap.createBitmap(actor, 0, 0, actor.getWidth(), actor.getHeight(), mirror, false);
        }
        return sActorReverse;
    }

    public static Bitmap getBitmapActorMulti() {
        if (sActorMulti == null) {
            sActorMulti = Util.getBitmapFromAssets(TornadoSharedPreferences.DEFAULT_ACTOR_MULTI_NAME);
        }
        return sActorMulti;
    }

    public static Bitmap getBitmapBackground(String assetName) {
        if (!sBackgrounds.containsKey(assetName)) {
            sBackgrounds.put(assetName, Util.getBitmapFromAssets(assetName));
        }
        return sBackgrounds.get(assetName);
    }
}
