/*
 * Stand-in for Audience Network's AdChoicesView: a small "i" mark, as the collapsed AdChoices icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("i");
    }
}
