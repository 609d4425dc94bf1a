/*
 * Holds one page-indicator item's label and hint image, each looked up by id once, when the holder
 * is made.
 */
package com.cylatra.application.selector.indicator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.template.R;

public class IndicatorHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public ImageView imageHint;

    public IndicatorHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text_indicator);
        imageHint = itemView.findViewById(R.id.image_hint);
    }
}
