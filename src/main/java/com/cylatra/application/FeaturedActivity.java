/*
 * Shows a vertical list of cross-promoted apps, each row with a preview image, icon, title and an
 * Install or Open button. Rows come either from four parallel static tables of titles, store links
 * and drawables, or from a supplied list of AppDescription entries whose images load from a remote
 * server. The adapter finds the running app in whichever list it uses and hides that row by
 * shifting later positions up by one. Tapping a row or its button launches the app when installed,
 * else opens its store page, and records an analytics event.
 */
package com.cylatra.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylatra.retrofit.AppDescription;
import com.cylatra.template.R;

import java.util.Arrays;
import java.util.List;

public class FeaturedActivity extends AppCompatActivity {

    private RecyclerView mRecyclerFeatured;

    /**
     * setHasFixedSize tells RecyclerView that adapter content changes will not change its own
     * size.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_featured);

        mRecyclerFeatured = findViewById(R.id.recycler_featured);
        mRecyclerFeatured.setHasFixedSize(true);
        mRecyclerFeatured.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter is built and attached by the Util helper rather than here.
        Util.createCrossPromoFeatureAdapter(this, mRecyclerFeatured);
    }

    /**
     * The four static lists are parallel: index i in each describes the same app, so they must
     * keep equal length and order, and an app is added by appending to all four.
     */
    private static final List<String> APP_TITLES = Arrays.asList(
            "Spring Petals Live Wallpaper",
            "Anime Free Live Wallpaper",
            "Beach Live Wallpaper",
            "Candle Light Live Wallpaper",
            "Rainbow FREE Live Wallpaper",
            "Pink Hearts Live Wallpaper",
            "American live wallpaper",
            "Sparkling Glitter Wallpaper",
            "Live wallpaper for Samsung J7",
            "Wallpapers free live",
            "Galaxy Live Wallpaper"
    );

    /**
     * Each entry is a package name followed by an &referrer part; the adapter matches the running
     * app against the part before '&' and hands whole entries to the store helpers.
     */
    private static final List<String> APP_NAMES = Arrays.asList(
            "spring.petals.live.wallpaper&referrer=utm_source%3Dfeatured_apps_local",
            "wallpaper.free.anime&referrer=utm_source%3Dfeatured_apps_local",
            "beach.free.live.wallpaper&referrer=utm_source%3Dfeatured_apps_local",
            "candle.light.fire.wallpaper&referrer=utm_source%3Dfeatured_apps_local",
            "wallpaper.free.rainbow&referrer=utm_source%3Dfeatured_apps_local",
            "live.wallpaper.pink.hearts&referrer=utm_source%3Dfeatured_apps_local",
            "com.american.glitter.flag&referrer=utm_source%3Dfeatured_apps_local",
            "sparkle.glitter.live.wallpaper&referrer=utm_source%3Dfeatured_apps_local",
            "wallpapers.samsungJ7.lwp&referrer=utm_source%3Dfeatured_apps_local",
            "wallpapers.freelivelwp&referrer=utm_source%3Dfeatured_apps_local",
            "wallpapers2017.galaxy.live.wallpaper&referrer=utm_source%3Dfeatured_apps_local"
    );

    private static final List<Integer> ICONS = Arrays.asList(
            R.drawable.featured_ic_petals,
            R.drawable.featured_ic_anime,
            R.drawable.featured_ic_beach,
            R.drawable.featured_ic_candle,
            R.drawable.featured_ic_rainbow,
            R.drawable.featured_ic_pinkhearts,
            R.drawable.featured_ic_american,
            R.drawable.featured_ic_sparklingglitter,
            R.drawable.featured_ic_samsungj7,
            R.drawable.featured_ic_freelive,
            R.drawable.featured_ic_galaxy
    );

    private static final List<Integer> IMGS = Arrays.asList(
            R.drawable.featured_img_petals,
            R.drawable.featured_img_anime,
            R.drawable.featured_img_beach,
            R.drawable.featured_img_candle,
            R.drawable.featured_img_rainbow,
            R.drawable.featured_img_pinkhearts,
            R.drawable.featured_img_american,
            R.drawable.featured_img_sparklingglitter,
            R.drawable.featured_img_samsungj7,
            R.drawable.featured_img_freelive,
            R.drawable.featured_img_galaxy
    );

    /**
     * Binds only MoreHolder rows, hiding the running app's own entry from whichever list it shows.
     */
    public static class FeaturedAdapter extends RecyclerView.Adapter {

        /**
         * Index of the running app in the list being shown, or -1; getItemCount and
         * onBindViewHolder both depend on it.
         */
        private int mAppPosition;
        private Context mContext;
        /**
         * Remote entries; when null, rows come from the static tables.
         */
        private List<AppDescription> mApps;
        private final String mAppName;

        public FeaturedAdapter(Context context) {
            mContext = context;
            mAppName = mContext.getPackageName();

            // -1 means the current app is not in the list
            mAppPosition = -1;
            // Case and surrounding spaces are ignored, and the entry must equal the package or
            // continue with '&'; e.g. package beach.free.live.wallpaper matches index 2, while a
            // shorter package such as beach.free matches nothing.
            for(int i = 0; i < APP_NAMES.size(); i++) {
                if(APP_NAMES.get(i).toLowerCase().trim().equals(mAppName.toLowerCase().trim()) ||
                        APP_NAMES.get(i).toLowerCase().trim().startsWith(mAppName.toLowerCase().trim() + "&")) {
                    mAppPosition = i;
                    break;
                }
            }
        }

        /**
         * With a non-null list the position is searched again in its links, replacing the static
         * result; with null, the static result and tables stay in use.
         */
        public FeaturedAdapter(Context context, List<AppDescription> apps) {
            this(context);

            mApps = apps;

            if(mApps != null) {
                mAppPosition = -1;
                for(int i = 0; i < mApps.size(); i++) {
                    if(mApps.get(i).link.toLowerCase().trim().equals(mAppName.toLowerCase().trim()) ||
                            mApps.get(i).link.toLowerCase().trim().startsWith(mAppName.toLowerCase().trim() + "&")) {
                        mAppPosition = i;
                        break;
                    }
                }
            }
        }

        /**
         * Every row uses the item_featured layout wrapped in a MoreHolder.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured, parent, false);
            return new MoreHolder(itemView);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The check guards the cast; onCreateViewHolder only produces MoreHolder, so it passes
            // for every row here.
            if (holder instanceof MoreHolder) {

                MoreHolder moreHolder = (MoreHolder) holder;

                // skip the current app in the list
                int actualPosition;
                // Visible rows before the hidden app keep their index and later ones take the
                // next, so with mAppPosition 2, rows 0, 1, 2, 3 show entries 0, 1, 3, 4.
                if(mAppPosition != -1)
                    if(moreHolder.getAdapterPosition() < mAppPosition) actualPosition = moreHolder.getAdapterPosition();
                    else actualPosition = moreHolder.getAdapterPosition() + 1;
                else actualPosition = moreHolder.getAdapterPosition();

                // Remote entry: preview and icon are file names appended to the server path and
                // loaded into the Fresco views; the plain ImageViews are left as they are.
                if(mApps != null) {

                    Log.d("TAG", "retrofit: https://featured-apps.example/featured/" + mApps.get(actualPosition).icon);
                    Uri uriPreview = Uri.parse("https://featured-apps.example/featured/" + mApps.get(actualPosition).preview);
                    Uri uriIcon = Uri.parse("https://featured-apps.example/featured/" + mApps.get(actualPosition).icon);
                    Util.loadImage(uriPreview, moreHolder.imageFeaturedFresco);
                    Util.loadImage(uriIcon, moreHolder.iconFresco);
                    moreHolder.textTitle.setText(mApps.get(actualPosition).name);
                    moreHolder.textTitle.setTypeface(Util.getAppTypeface(mContext));
                    moreHolder.buttonInstall.setTypeface(Util.getAppTypeface(mContext));

                    // set actions
                    StoreListener listener = new StoreListener(mApps.get(actualPosition).link);
                    // One listener serves both the row and the button, so either tap acts the
                    // same.
                    moreHolder.itemView.setOnClickListener(listener);
                    moreHolder.buttonInstall.setOnClickListener(listener);

                    // set install button text
                    if (Util.isLinkInstalled(mApps.get(actualPosition).link, mContext))
                        moreHolder.buttonInstall.setText("Open");
                    else moreHolder.buttonInstall.setText("Install");

                } else {
                    // Static entry: local drawables go into the plain ImageViews, indexed in step
                    // with APP_TITLES and APP_NAMES.
                    moreHolder.imageFeatured.setImageResource(IMGS.get(actualPosition));
                    moreHolder.icon.setImageResource(ICONS.get(actualPosition));
                    moreHolder.textTitle.setText(APP_TITLES.get(actualPosition));
                    moreHolder.textTitle.setTypeface(Util.getAppTypeface(mContext));
                    moreHolder.buttonInstall.setTypeface(Util.getAppTypeface(mContext));

                    // set actions
                    StoreListener listener = new StoreListener(APP_NAMES.get(actualPosition));
                    moreHolder.itemView.setOnClickListener(listener);
                    moreHolder.buttonInstall.setOnClickListener(listener);

                    // set install button text
                    if (Util.isLinkInstalled(APP_NAMES.get(actualPosition), mContext))
                        moreHolder.buttonInstall.setText("Open");
                    else moreHolder.buttonInstall.setText("Install");
                }
            }

        }

        /**
         * The count comes from the list that binding indexes, mApps or APP_NAMES, minus one when
         * this app is hidden.
         */
        public int getItemCount() {
            int items = mApps != null ? mApps.size() : APP_NAMES.size();
            // E.g. the 11 static apps with the running app among them give 10 rows.
            return mAppPosition != -1 ? items - 1 : items;
        }

        /**
         * Inner rather than static, so it can reach the adapter's mContext for the install check
         * and for starting activities.
         */
        private class StoreListener implements View.OnClickListener {

            /**
             * The whole store link including its referrer part, fixed per listener; a fresh
             * listener is made on each bind.
             */
            private String mLink;

            public StoreListener(String link) {
                mLink = link;
            }

            public void onClick(View v) {
                // If the app is installed it is launched by the package parsed from the link;
                // otherwise, or when it has no launcher activity, its store page opens. Each choice
                // is tracked separately.
                if (Util.isLinkInstalled(mLink, mContext)) {
                    AnalyticsExceptionApplication.track("Cross Featured", "Click", "Start " + mLink);
                    Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(
                            Util.getPackageNameFromLink(mLink));
                    if (launch != null)
                        mContext.startActivity(launch);
                    else Util.openMarketApp(mContext, mLink);
                } else {
                    AnalyticsExceptionApplication.track("Cross Featured", "Click", "Open " + mLink);
                    Util.openMarketApp(mContext, mLink);
                }
            }
        }

    }

    /**
     * Holds a plain ImageView and a Fresco view for both preview and icon; binding fills one pair
     * depending on whether the adapter has a remote list. All four backgrounds are cleared once at
     * creation.
     */
    static class MoreHolder extends RecyclerView.ViewHolder {

        public ImageView imageFeatured;
        public SimpleDraweeView imageFeaturedFresco;
        public ImageView icon;
        public SimpleDraweeView iconFresco;
        public TextView textTitle;
        public Button buttonInstall;

        public MoreHolder(View itemView) {
            super(itemView);

            // If item_featured lacks any of these ids, findViewById returns null and the following
            // setBackground throws.
            imageFeatured = itemView.findViewById(R.id.featured_img);
            imageFeatured.setBackground(null);
            imageFeaturedFresco = itemView.findViewById(R.id.featured_img_fresco);
            imageFeaturedFresco.setBackground(null);

            icon = itemView.findViewById(R.id.featured_icon);
            icon.setBackground(null);
            iconFresco = itemView.findViewById(R.id.featured_icon_fresco);
            iconFresco.setBackground(null);

            textTitle = itemView.findViewById(R.id.featured_title);
            buttonInstall = itemView.findViewById(R.id.featured_call_to_action);
        }
    }

    /**
     * Holds an image pair and a link field, with backgrounds cleared the same way as in
     * MoreHolder.
     */
    static class AdHolder extends RecyclerView.ViewHolder {

        public String link;
        public ImageView image;
        public ImageView imageFresco;

        public AdHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            image.setBackground(null);
            imageFresco = itemView.findViewById(R.id.image_fresco);
            imageFresco.setBackground(null);
        }
    }
}
