package com.cylatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;

import com.cylatra.application.ContextCarrier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Util {

    private static final Random sRandom = new Random();

    /**
     * A random int from 0 up to, not including, n; 0 when n is 0 or negative.
     */
    public static int getIntRandom(int n) {
        return n > 0 ? sRandom.nextInt(n) : 0;
    }

    /**
     * Decodes an asset; null when it cannot be read.
     */
    public static Bitmap getBitmapFromAssets(String name) {
        try (InputStream in = ContextCarrier.get().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("Util", "cannot read asset " + name, e);
            return null;
        }
    }

    /**
     * The rectangle that the bitmap covers on a width x height surface: scaled to fill it, keeping
     * its aspect ratio, and centred, so the sides that overflow are cut evenly.
     */
    public static RectF getDrawingRect(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return new RectF(0, 0, width, height);
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }
}
