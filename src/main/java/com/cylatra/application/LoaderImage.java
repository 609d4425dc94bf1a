/*
 * Caches the app's bitmaps in static fields for the life of the process. Each getter decodes its
 * asset through Util on its first call and returns the same Bitmap afterwards; backgrounds are
 * keyed by asset name. The mirrored sheet is built from the plain sheet, so it needs
 * ContextCarrier set and reads the cell width, height and frame count from integer resources. No
 * locking is done around the fields.
 */
package com.cylatra.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.cylatra.mechanic.R;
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
        // A failed decode leaves the field null, so the next call tries the asset again.
        if (sActor == null) {
            sActor = Util.getBitmapFromAssets(TornadoSharedPreferences.DEFAULT_ACTOR_NAME);
        }
        return sActor;
    }

    /**
     * The actor sheet with each cell mirrored left to right in its own place, so column r still
     * holds frame r.
     */
    public static Bitmap getBitmapActorReverse() {
        if (sActorReverse == null) {
            Bitmap actor = getBitmapActor();
            Resources resources = ContextCarrier.get().getResources();
            int width = resources.getInteger(R.integer.width);
            int height = resources.getInteger(R.integer.height);
            int frames = resources.getInteger(R.integer.frames);
            Matrix mirror = new Matrix();
            mirror.preScale(-1, 1);
            sActorReverse = Bitmap.createBitmap(actor.getWidth(), actor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sActorReverse);
            // Rows are walked while a whole cell still fits, so a partial strip at the bottom
            // stays transparent. Columns stop after frames cells: with width 64 and 4 frames, the
            // cells at x 0, 64, 128 and 192 are mirrored.
            for (int y = 0; y + height <= actor.getHeight(); y += height) {
                for (int x = 0; x < frames * width; x += width) {
                    // createBitmap with the preScale(-1, 1) matrix flips the cut-out cell, and
                    // drawing it back at the same x and y keeps it in its place on the sheet.
                    canvas.drawBitmap(Bitmap.createBitmap(actor, x, y, width, height, mirror, false), x, y, null);
                }
            }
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
        // The check is containsKey, not null: a background that fails to decode is stored as null
        // and is returned as null from then on, without another read.
        if (!sBackgrounds.containsKey(assetName)) {
            sBackgrounds.put(assetName, Util.getBitmapFromAssets(assetName));
        }
        return sBackgrounds.get(assetName);
    }
}
