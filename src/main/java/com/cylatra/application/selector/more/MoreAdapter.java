/*
 * Fills a list of other apps to promote, from either a fixed built-in list of links with matching
 * icons or a list of `AppDescription` entries given to the constructor. Position 0 is always a
 * fixed entry that opens `FeaturedActivity`, so app entries start at position 1. If the running
 * app's own package appears among the links, it is skipped: the constructors record its slot and
 * both the count and the position mapping leave it out. Clicking an app either starts it when
 * installed or opens its store page, and a badge shows whether it is installed.
 */
package com.cylatra.application.selector.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.FeaturedActivity;
import com.cylatra.application.Util;
import com.cylatra.retrofit.AppDescription;
import com.cylatra.template.R;

import java.util.Arrays;
import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreHolder> {

    /**
     * Built-in links, kept index for index with `ICONS` below, so both lists must change together.
     */
    private static final List<String> APP_NAMES = Arrays.asList("wallpapers2017.rose.lwp&referrer=utm_source%3Dtop_apps_local",
            "ocean.fish.live.wallpaper&referrer=utm_source%3Dtop_apps_local",
            "live.wallpapers.for.girls&referrer=utm_source%3Dtop_apps_local",
            "wallpapers.cute.fluffy&referrer=utm_source%3Dtop_apps_local",
            "wallpapers.emojilwp&referrer=utm_source%3Dtop_apps_local",
            "ladybugs.free.live.wallpaper&referrer=utm_source%3Dtop_apps_local",
            "wallpapers2017.sweet.love.live.wallpaper&referrer=utm_source%3Dtop_apps_local",
            "com.butterflies.on.screen&referrer=utm_source%3Dtop_apps_local",
            "com.golden.shine.wallpaper&referrer=utm_source%3Dtop_apps_local",
            "new.wallpaper.hd2016&referrer=utm_source%3Dtop_apps_local",
            "com.neon.butterfly.live.wallpaper&referrer=utm_source%3Dtop_apps_local");

    private final static List<Integer> ICONS = Arrays.asList(R.drawable.more_rose, R.drawable.more_ocean,
            R.drawable.more_girls, R.drawable.more_fluffy, R.drawable.more_emoji, R.drawable.more_ladybugs,
            R.drawable.more_sweet_love, R.drawable.more_butterflies_screen, R.drawable.more_goldenshine,
            R.drawable.more_hd2016, R.drawable.more_neon_butterflies);

    private Context mContext;
    private final String mAppName;
    /**
     * -1 when the own package is not in the list; otherwise the matching list index plus one,
     * which is the adapter position that slot would have held after the leading entry.
     */
    private int mAppPosition;

    private List<AppDescription> mApps;

    public MoreAdapter(Context context) {
        mContext = context;
        mAppName = mContext.getPackageName();
        mAppPosition = -1;

        // An entry matches when, trimmed and lower-cased, it equals the package name or begins
        // with the package name followed by "&". So "a.b&x" matches package "a.b", but "a.bc&x"
        // does not. The first match wins.
        for(int i=0;i<APP_NAMES.size();i++)
            if(APP_NAMES.get(i).toLowerCase().trim().equals(mAppName.toLowerCase().trim()) ||
                    APP_NAMES.get(i).toLowerCase().trim().startsWith(mAppName.toLowerCase().trim()+"&")){
                mAppPosition = i+1;
                break;
            }
    }

    public MoreAdapter(Context context, List<AppDescription> links) {
        this(context);
        mApps = links;
        // The own-app slot is searched again in the supplied list; when the list is null, the
        // built-in list and the slot found for it stay in use.
        if(mApps != null) {
            mAppPosition = -1;
            for (int i = 0; i < mApps.size(); i++)
                if(mApps.get(i).link.toLowerCase().trim().equals(mAppName.toLowerCase().trim()) ||
                        mApps.get(i).link.toLowerCase().trim().startsWith(mAppName.toLowerCase().trim()+"&")) {
                    mAppPosition = i+1;
                    break;
                }
        }
    }

    @Override
    public MoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);
        return new MoreHolder(view);
    }

    @Override
    public void onBindViewHolder(final MoreHolder holder, int position) {
        // Position 0 is the fixed entry. It hides the download badge and the remote image view and
        // shows the more icon, which opens `FeaturedActivity`.
        if(holder.getAdapterPosition() == 0) {
            holder.imageDownload.setVisibility(View.GONE);
            holder.imageFresco.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.ic_more);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, FeaturedActivity.class));
                }
            });
        }
        else {
            // Converts an adapter position to a list index by removing the leading entry and
            // skipping the own app. For example, with the own app at index 2, `mAppPosition` is 3,
            // so positions 1 and 2 map to 0 and 1, and position 3 maps to 3.
            int actualPosition;
            if(mAppPosition != -1) {
                if (holder.getAdapterPosition() < mAppPosition)
                    actualPosition = holder.getAdapterPosition() - 1;
                else
                    actualPosition = holder.getAdapterPosition();
            }
            else
                actualPosition = holder.getAdapterPosition() - 1;

            holder.imageDownload.setVisibility(View.VISIBLE);
            if(mApps != null) {
                Log.d("TAG", "retrofit: " + "https://promo-host.example/promo/" + mApps.get(actualPosition).icon);
                // The icon address is a fixed base address plus the entry's `icon` field, shown
                // through `imageFresco` in place of the local image view.
                Uri uri = Uri.parse("https://promo-host.example/promo/" + mApps.get(actualPosition).icon);
                holder.imageFresco.setImageURI(uri);
                holder.imageFresco.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                StoreListener listener = new StoreListener(mApps.get(actualPosition).link);
                holder.imageFresco.setOnClickListener(listener);
                holder.imageDownload.setOnClickListener(listener);
                // The badge shows done when the link's app is installed and download otherwise;
                // either badge or the icon starts the same listener.
                if(Util.isLinkInstalled(mApps.get(actualPosition).link, mContext))
                    holder.imageDownload.setImageResource(R.drawable.ic_done);
                else
                    holder.imageDownload.setImageResource(R.drawable.ic_download);
            }
            else {
                holder.imageFresco.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                // The icon and link come from the two built-in lists at the same index.
                holder.image.setImageResource(ICONS.get(actualPosition));
                StoreListener listener = new StoreListener(APP_NAMES.get(actualPosition));
                holder.image.setOnClickListener(listener);

                holder.imageDownload.setOnClickListener(listener);
                if(Util.isLinkInstalled(APP_NAMES.get(actualPosition), mContext))
                    holder.imageDownload.setImageResource(R.drawable.ic_done);
                else
                    holder.imageDownload.setImageResource(R.drawable.ic_download);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the apps in whichever list is in use, minus one when the own app was found, plus
        // the leading entry. For example, 11 built-in links that include the own app give 10 + 1 =
        // 11 items.
        int items;
        if(mApps != null) {
            if(mAppPosition != -1)
                items = mApps.size() - 1;
            else
                items = mApps.size();
        }
        else {
            if (mAppPosition != -1)
                items = APP_NAMES.size() - 1;
            else
                items = APP_NAMES.size();
        }
        return items + 1; // +1 for more in this app
    }

    class MoreHolder extends RecyclerView.ViewHolder {
        public ImageView image, imageFresco;
        public ImageView imageDownload;
        public String link;

        public MoreHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // Both image views lose their layout background; only the image content is shown.
            image.setBackground(null);
            imageFresco = itemView.findViewById(R.id.image_fresco);
            imageDownload = itemView.findViewById(R.id.image_download);
            imageFresco.setBackground(null);
        }
    }

    /**
     * Holds one app link and reacts to clicks on that app's icon or badge.
     */
    private class StoreListener implements View.OnClickListener {

        private String mLink;

        public StoreListener(String link) {
            mLink = link;
        }

        @Override
        public void onClick(View view) {
            // An installed app is tracked as "Start" and launched; an app that is not installed is
            // tracked as "Open" and its store page is opened.
            if(Util.isLinkInstalled(mLink, mContext)) {
                AnalyticsExceptionApplication.track("Cross Promo", "Click", "Start " + mLink);
                // Launches the installed app by the package name taken from the link, or opens its
                // store page when it has no launcher activity. Analytics records whether the app was
                // installed.
                Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(Util.getPackageNameFromLink(mLink));
                if(launch != null)
                    mContext.startActivity(launch);
                else
                    Util.openMarketApp(mContext, mLink);
            }
            else {
                AnalyticsExceptionApplication.track("Cross Promo", "Click", "Open " + mLink);
                Util.openMarketApp(mContext, mLink);
            }
        }
    }
}
