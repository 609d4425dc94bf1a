/*
 * Gives the wallpaper engine a surface in host tests. lockCanvas always draws onto one bitmap,
 * posting a frame only counts it, and the surface frame is the bitmap's size. Callback, sizing and
 * format calls are ignored, and getSurface has no Surface to return.
 */
package com.cylatra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's surface for the wallpaper engine: every frame is drawn into one Bitmap.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {

    public final Bitmap bitmap;
    public int frames;

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        // A new Canvas on each lock: only the pixels already in the bitmap carry over between
        // frames.
        return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // Counting posts lets a test tell whether and how often the engine drew; the canvas itself
        // is dropped.
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override public void addCallback(Callback callback) {}
    @Override public void removeCallback(Callback callback) {}
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int width, int height) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean screenOn) {}
    @Override public Surface getSurface() { return null; }
}
