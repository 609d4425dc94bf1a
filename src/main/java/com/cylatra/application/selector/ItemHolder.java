package com.cylatra.application.selector;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * An option item: its root view is the image.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public ItemHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView;
    }
}
