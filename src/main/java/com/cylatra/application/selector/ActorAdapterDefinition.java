/*
 * Adapts the subclass's actors to the option list. The array is fetched lazily, once, and its
 * length is the item count. Positions below getMultiFactor() show the multi bitmap instead of that
 * actor's state bitmap.
 */
package com.cylatra.application.selector;

import android.graphics.Bitmap;

/**
 * One item per actor from getActors(); the leading getMultiFactor() items show the multi bitmap.
 */
public abstract class ActorAdapterDefinition extends BaseAdapterDefinition {

    private Actable[] mActors;

    public interface Actable {
        Bitmap getBitmapState();

        void setCurrentState(int i);
    }

    public abstract Actable[] getActors();

    public abstract Bitmap getBitmapMulti();

    public abstract boolean hasMulti();

    /**
     * This is 1 when a multi item exists and 0 otherwise, so with multi, position 0 is that item.
     */
    public int getMultiFactor() {
        return hasMulti() ? 1 : 0;
    }

    private Actable[] actors() {
        if (mActors == null) {
            mActors = getActors();
        }
        return mActors;
    }

    @Override
    public int getItemCount() {
        return actors().length;
    }

    @Override
    public Bitmap getImage(int pos) {
        return pos < getMultiFactor() ? getBitmapMulti() : actors()[pos].getBitmapState();
    }
}
