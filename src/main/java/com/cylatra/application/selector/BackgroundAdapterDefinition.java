/*
 * Adapts the subclass's background bitmaps to the option list. Both arrays are read once, in this
 * constructor, so the subclass getters run before the subclass's own field initialisers.
 */
package com.cylatra.application.selector;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * One item per background; the selected one is the stored file name's index in mBitmapNames.
 */
public abstract class BackgroundAdapterDefinition extends BaseAdapterDefinition {

    protected String[] mBitmapNames;
    private Bitmap[] mBackgrounds;

    public BackgroundAdapterDefinition() {
        mBitmapNames = getBitmapNames();
        mBackgrounds = getBackgrounds();
    }

    public abstract Bitmap[] getBackgrounds();

    public abstract String[] getBitmapNames();

    public abstract String getSelectedBackground();

    @Override
    public int getSelected() {
        // Returns -1 when the stored name is absent. A position matches only if both arrays list
        // the backgrounds in the same order.
        return Arrays.asList(mBitmapNames).indexOf(getSelectedBackground());
    }

    @Override
    public int getItemCount() {
        return mBackgrounds.length;
    }

    @Override
    public Bitmap getImage(int pos) {
        return mBackgrounds[pos];
    }
}
