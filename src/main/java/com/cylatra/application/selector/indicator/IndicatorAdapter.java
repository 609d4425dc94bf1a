/*
 * Draws a row of numbered, clickable indicators, one per page of a view pager, and tapping one
 * scrolls the pager to that page. Each position is matched against the string array
 * `R.array.options`, which must list the pages in the pager's order. The match picks the
 * background, text colour, icon and tint for that indicator. The pager is read at bind time for
 * both the page count and the current page, so the row must be rebound whenever the page changes
 * for the selection to follow.
 */
package com.cylatra.application.selector.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.application.Util;
import com.cylatra.lib.WrapContentHeightViewPager;
import com.cylatra.template.R;

import java.util.Arrays;
import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorHolder> {

    /**
     * Supplies both the item count and the current page, and is the target of every indicator
     * click.
     */
    private WrapContentHeightViewPager mPager;
    private Context mContext;
    /**
     * Icon shown for the actor option; it may be null, in which case that indicator has no image.
     */
    private Bitmap mBitmapActor;

    public IndicatorAdapter(Context context, WrapContentHeightViewPager pager, Bitmap bitmap) {
        mContext = context;
        mPager = pager;
        mBitmapActor = bitmap;
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator, parent, false);
        return new IndicatorHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndicatorHolder holder, int position) {
        // Labels are one-based, so position 0 shows "1".
        holder.text.setText(""+(position+1));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than taken from the bind
                // call, so the click goes to the page the holder stands for at that moment.
                mPager.setCurrentItem(holder.getAdapterPosition(), true);
            }
        });
        holder.imageHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(holder.getAdapterPosition(), true);
            }
        });

        // Entry `position` of the options array names the pager page at the same index. Each check
        // below compares that entry with one option string resource, and the native-ad entry gets
        // the special background.
        List<String> options = Arrays.asList(mContext.getResources().getStringArray(R.array.options));
        if(options.get(position).equals(mContext.getResources().getString(R.string.option_native_ad))) {
            holder.text.setBackgroundResource(R.drawable.indicator_background_special);
            holder.imageHint.setBackgroundResource(R.drawable.indicator_background_special);
        }
        else {
            holder.text.setBackgroundResource(R.drawable.indicator_background);
            holder.imageHint.setBackgroundResource(R.drawable.indicator_background);
        }

        holder.text.setTypeface(Util.getAppTypeface(mContext));
        // Only the indicator for the pager's current page is marked selected; every other one is
        // cleared, which also resets recycled views.
        holder.text.setSelected(position == mPager.getCurrentItem());
        holder.imageHint.setSelected(position == mPager.getCurrentItem());

        // Text colour has three cases: primary for the current page, the ad colour for an
        // unselected native-ad page, and accent for every other unselected page.
        if(position == mPager.getCurrentItem())
            holder.text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        else {
            if(options.get(position).equals(mContext.getResources().getString(R.string.option_native_ad)))
                holder.text.setTextColor(mContext.getResources().getColor(R.color.button_ad_normal));
            else
                holder.text.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }

        // The filter is cleared first because views are recycled and only some branches set one.
        // Without this, a tint left by an earlier bind would stay; for example, a selected
        // transition indicator would keep the accent tint from its unselected state.
        holder.imageHint.clearColorFilter();
        if(options.get(position).equals(mContext.getResources().getString(R.string.option_actor))) {
            // With no actor bitmap, the image is cleared, so a recycled view shows no other icon.
            if(mBitmapActor != null) {
                holder.imageHint.setImageBitmap(mBitmapActor);
                // Selected uses the primary colour and unselected uses the accent colour, both
                // with SRC_ATOP so the tint covers the bitmap's opaque pixels.
                if (holder.getAdapterPosition() != mPager.getCurrentItem()) { // not selected
                    holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                }
                else { // selected
                    holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                }
            }
            else
                holder.imageHint.setImageDrawable(null);
        }
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_background)))
            holder.imageHint.setImageResource(R.drawable.ic_background);
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_sort)))
            holder.imageHint.setImageResource(R.drawable.ic_sort_name);
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_transition))) {
            holder.imageHint.setImageResource(R.drawable.ic_transition);
            // The transition icon is tinted only when unselected, using MULTIPLY. When it is
            // selected, it keeps the cleared, untinted look.
            if (holder.getAdapterPosition() != mPager.getCurrentItem()) {
                holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            }
        }
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_native_ad))) {
            holder.imageHint.setImageResource(R.drawable.ic_ads);
            if (holder.getAdapterPosition() != mPager.getCurrentItem()) {
                // Unselected ad icons keep their own colours; only the selected one is tinted with
                // the primary colour.
                holder.imageHint.setColorFilter(null);
            }
            else { // selected
                holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_more)))
            holder.imageHint.setImageResource(R.drawable.ic_more);
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_rate)))
            holder.imageHint.setImageResource(R.drawable.ic_star_on);
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_number)))
            holder.imageHint.setImageResource(R.drawable.ic_number);
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_size)))
            holder.imageHint.setImageResource(R.drawable.ic_size);
        else if(options.get(position).equals(mContext.getResources().getString(R.string.option_speed)))
            holder.imageHint.setImageResource(R.drawable.ic_speed);
    }

    @Override
    public int getItemCount() {
        // Mirrors the pager adapter's page count, so the pager must have its adapter set before
        // this list is laid out.
        return mPager.getAdapter().getCount();
    }
}
