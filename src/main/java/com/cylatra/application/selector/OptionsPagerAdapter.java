/*
 * Builds the pages of the options pager from the options string array. The page count is that
 * array's length, and each position's entry is matched against known option strings to pick which
 * page to inflate. Seven option pages share one card layout holding a horizontal RecyclerView; the
 * rest show an ad layout, a cross-promotion list or a five-star rating widget. Recyclers and their
 * adapters arrive independently: creating a page attaches any adapter already registered, and a
 * register call attaches to any recycler already created, so either order works. The update
 * methods refresh a page's list after its data changes.
 */
package com.cylatra.application.selector;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.Util;
import com.cylatra.application.selector.rate.RateDialog;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.template.R;

import java.util.Arrays;
import java.util.List;

/**
 * Адаптер для страниц (опций) просмотра
 */
public class OptionsPagerAdapter extends PagerAdapter {

    /**
     * Used for inflation, resources, the typeface, preferences and opening the store, and held for
     * the pager's lifetime.
     */
    private Context mContext;

    /**
     * Each recycler field is set when its page is inflated and replaced if the pager instantiates
     * that page again; it stays null until then, which the update and register methods check.
     */
    private RecyclerView mRecyclerActors;
    /**
     * Each adapter field keeps the adapter passed to the matching register method so that a page
     * created later can attach it.
     */
    private BaseAdapterDefinition mRecyclerAdapterActors;

    private RecyclerView mRecyclerBackgrounds;
    private BaseAdapterDefinition mRecyclerAdapterBackgrounds;

    private RecyclerView mRecyclerSort;
    private BaseAdapterDefinition mRecyclerAdapterSort;

    private RecyclerView mRecyclerTransitions;
    private BaseAdapterDefinition mRecyclerAdapterTransitions;

    private RecyclerView mRecyclerNumber;
    private BaseAdapterDefinition mRecyclerAdapterNumber;

    private RecyclerView mRecyclerSize;
    private BaseAdapterDefinition mRecyclerAdapterSize;

    private RecyclerView mRecyclerSpeed;
    private BaseAdapterDefinition mRecyclerAdapterSpeed;

    public OptionsPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // A position whose option name matches no known option yields null; nothing is added to
        // the pager then, and null is returned as the page key.
        ViewGroup layout = updateAndGetLayout(collection, position);
        if (layout != null) {
            collection.addView(layout);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        collection.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the position as text, for example "2" for the third page.
        return "" + position;
    }

    @Override
    public int getCount() {
        // Read on every call, so the page count follows the options array in resources and
        // positions map one to one onto its entries.
        return mContext.getResources().getStringArray(R.array.options).length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem uses the inflated layout itself as the page key.
        return view == object;
    }

    /**
     * Выбор страницы для опций
     */
    private ViewGroup updateAndGetLayout(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Matching against the localized option strings means the array entries must equal those
        // strings exactly, and the array order decides which page sits where; for example, if its
        // first entry equals option_sort, the sort page is page 0.
        List<String> arrayList = Arrays.asList(mContext.getResources().getStringArray(R.array.options));

        return arrayList.get(position).equals(mContext.getResources().getString(R.string.option_actor)) ?
                createLayoutOptionsActor(container, inflater) :
                arrayList.get(position).equals(mContext.getResources().getString(R.string.option_background)) ?
                        createLayoutOptionsBackground(container, inflater) :
                        arrayList.get(position).equals(mContext.getResources().getString(R.string.option_sort)) ?
                                createLayoutOptionSort(container, inflater) :
                                arrayList.get(position).equals(mContext.getResources().getString(R.string.option_transition)) ?
                                        createLayoutOptionsTransition(container, inflater) :
                                        arrayList.get(position).equals(mContext.getResources().getString(R.string.option_native_ad)) ?
                                                createLayoutAd(container, inflater) :
                                                arrayList.get(position).equals(mContext.getResources().getString(R.string.option_more)) ?
                                                        createLayoutMore(container, inflater) :
                                                        arrayList.get(position).equals(mContext.getResources().getString(R.string.option_rate)) ?
                                                                createLayoutRate(container, inflater) :
                                                                arrayList.get(position).equals(mContext.getResources().getString(R.string.option_number)) ?
                                                                        createLayoutOptionsNumber(container, inflater) :
                                                                        arrayList.get(position).equals(mContext.getResources().getString(R.string.option_size)) ?
                                                                                createLayoutOptionsSize(container, inflater) :
                                                                                arrayList.get(position).equals(mContext.getResources().getString(R.string.option_speed)) ?
                                                                                        createLayoutOptionsSpeed(container, inflater) :
                                                                                        null;
    }

    /**
     * Создание страницы для опций
     */
    private ViewGroup createLayoutOptions(ViewGroup layout, RecyclerView recycler, BaseAdapterDefinition adapter, int textId) {
        // A page created before its adapter is registered shows an empty list until the matching
        // register call arrives.
        if (adapter != null) {
            recycler.setAdapter(adapter);
            recycler.getAdapter().notifyDataSetChanged();
        }
        recycler.setHasFixedSize(true);
        // The layout manager is set before registerRecycler because that call scrolls to the
        // current selection only when a layout manager exists.
        recycler.setLayoutManager(new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        if (adapter != null) {
            adapter.registerRecycler(recycler);
        }

        // The caption comes from the given string id, so every option page reuses the same card
        // layout with its own heading.
        TextView tvOption = layout.findViewById(R.id.text_option);
        tvOption.setText(mContext.getResources().getString(textId));
        tvOption.setTypeface(Util.getAppTypeface(mContext));
        return layout;
    }

    private ViewGroup createLayoutOptionsActor(ViewGroup container, LayoutInflater inflater) {
        // Inflated without attaching, since instantiateItem adds the page to the container itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        // Keeping the recycler lets later register and update calls reach this page's list; the
        // other option pages do the same with their own fields.
        mRecyclerActors = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerActors, mRecyclerAdapterActors, R.string.step1);
    }

    private ViewGroup createLayoutOptionsBackground(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        mRecyclerBackgrounds = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerBackgrounds, mRecyclerAdapterBackgrounds, R.string.step2);
    }

    private ViewGroup createLayoutOptionSort(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        mRecyclerSort = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerSort, mRecyclerAdapterSort, R.string.step3);
    }

    private ViewGroup createLayoutOptionsTransition(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        mRecyclerTransitions = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerTransitions, mRecyclerAdapterTransitions, R.string.step4);
    }

    private ViewGroup createLayoutOptionsNumber(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        mRecyclerNumber = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerNumber, mRecyclerAdapterNumber, R.string.step5);
    }

    private ViewGroup createLayoutOptionsSize(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        mRecyclerSize = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerSize, mRecyclerAdapterSize, R.string.step6);
    }

    private ViewGroup createLayoutOptionsSpeed(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_card_layout, container, false);
        mRecyclerSpeed = layout.findViewById(R.id.recylcer_option);
        return createLayoutOptions(layout, mRecyclerSpeed, mRecyclerAdapterSpeed, R.string.step7);
    }

    private ViewGroup createLayoutAd(ViewGroup container, LayoutInflater inflater) {
        // The ad page needs no wiring here and is returned as inflated.
        return (ViewGroup) inflater.inflate(R.layout.option_native_main, container, false);
    }

    private ViewGroup createLayoutMore(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_more_layout, container, false);
        TextView tvOption = layout.findViewById(R.id.text_option);
        tvOption.setTypeface(Util.getAppTypeface(mContext));
        // A tap anywhere on the card is logged to analytics and then opens the store account page.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsExceptionApplication.track("Cross Promo", "Click",
                        "Open https://play.google.com/store/apps/developer?id=Example+Publisher");
                Util.openMarketAccount(mContext);
            }
        });
        RecyclerView recycler = layout.findViewById(R.id.recycler_more);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Filling the list is left to Util.createCrossPromoAdapter, which receives the recycler
        // with its layout manager already set.
        Util.createCrossPromoAdapter(mContext, recycler);
        return layout;
    }

    private ViewGroup createLayoutRate(ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.option_rate_layout, container, false);
        TextView tvOption = layout.findViewById(R.id.text_option);
        tvOption.setTypeface(Util.getAppTypeface(mContext));
        // The five stars in display order; index i stands for a rating of i + 1.
        final ImageView[] stars = new ImageView[]{
                layout.findViewById(R.id.star1),
                layout.findViewById(R.id.star2),
                layout.findViewById(R.id.star3),
                layout.findViewById(R.id.star4),
                layout.findViewById(R.id.star5)
        };
        // The saved rating is 0 when none was stored, and it equals the number of leading stars
        // lit; for example, 3 lights stars 0 to 2 and clears 3 and 4.
        final int rate = mContext.getSharedPreferences("rate", Context.MODE_PRIVATE)
                .getInt("key_rate", 0);
        for (int i = 0; i < rate; i++) {
            stars[i].setSelected(true);
        }
        for (int i = rate; i < stars.length; i++) {
            stars[i].setSelected(false);
        }
        for (int i = 0; i < stars.length; i++) {
            // Copied into a final local so that each listener keeps its own star index.
            final int pos = i;
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsExceptionApplication.track("Rate", "Click", "Stars " + (pos + 1));
                    // Stored as pos + 1, so a tap on the first star saves 1 and 0 still means no
                    // rating; apply writes the preference in the background.
                    mContext.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putInt("key_rate", pos + 1).apply();
                    for (int i = 0; i < pos + 1; i++) {
                        stars[i].setSelected(true);
                    }
                    for (int i = (pos + 1); i < stars.length; i++) {
                        stars[i].setSelected(false);
                    }
                    // Only the fourth or fifth star (pos 3 or 4, rating 4 or 5) opens the dialog
                    // whose action leads to this app's store page; lower ratings are only stored.
                    if (pos >= 3) {
                        new RateDialog(mContext).setAction(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Util.openMarketApp(mContext, mContext.getPackageName());
                            }
                        }).show();
                    }
                }
            });
        }
        return layout;
    }

    private void updateRecycler(RecyclerView recycler) {
        // Does nothing if the page has not been created yet or has no adapter attached, so update
        // calls may come at any time.
        if (recycler != null && recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Call after the data behind the actor list changes; the other update methods do the same for
     * their own pages.
     */
    public void updateActors() {
        updateRecycler(mRecyclerActors);
    }

    public void updateBackgrounds() {
        updateRecycler(mRecyclerBackgrounds);
    }

    public void updateSort() {
        updateRecycler(mRecyclerSort);
    }

    public void updateTransitions() {
        updateRecycler(mRecyclerTransitions);
    }

    public void updateNumbers() {
        updateRecycler(mRecyclerNumber);
    }

    public void updateSizes() {
        updateRecycler(mRecyclerSize);
    }

    public void updateSpeeds() {
        updateRecycler(mRecyclerSpeed);
    }

    private void registerAdapter(RecyclerView recycler, BaseAdapterDefinition adapter) {
        // With no recycler yet, the adapter is only kept in its field and is attached later in
        // createLayoutOptions.
        if (recycler != null) {
            recycler.setAdapter(adapter);
            recycler.getAdapter().notifyDataSetChanged();
            // registerRecycler runs after setAdapter so the adapter can scroll its own list to the
            // current selection.
            adapter.registerRecycler(recycler);
        }
    }

    public void registerActorAdapter(BaseAdapterDefinition actorsAdapter) {
        // The adapter is stored before the attach attempt so a page created later still picks it
        // up; the other register methods follow the same pattern for their pages.
        mRecyclerAdapterActors = actorsAdapter;
        registerAdapter(mRecyclerActors, mRecyclerAdapterActors);
    }

    public void registerBackgroundAdapter(BaseAdapterDefinition backgroundsAdapter) {
        mRecyclerAdapterBackgrounds = backgroundsAdapter;
        registerAdapter(mRecyclerBackgrounds, mRecyclerAdapterBackgrounds);
    }

    public void registerSortAdapter(BaseAdapterDefinition sortAdapter) {
        mRecyclerAdapterSort = sortAdapter;
        registerAdapter(mRecyclerSort, mRecyclerAdapterSort);
    }

    public void registerTransitionsAdapter(BaseAdapterDefinition transitionsAdapter) {
        mRecyclerAdapterTransitions = transitionsAdapter;
        registerAdapter(mRecyclerTransitions, mRecyclerAdapterTransitions);
    }

    public void registerNumberAdapter(BaseAdapterDefinition numberAdapter) {
        mRecyclerAdapterNumber = numberAdapter;
        registerAdapter(mRecyclerNumber, mRecyclerAdapterNumber);
    }

    public void registerSizeAdapter(BaseAdapterDefinition sizeAdapter) {
        mRecyclerAdapterSize = sizeAdapter;
        registerAdapter(mRecyclerSize, mRecyclerAdapterSize);
    }

    public void registerSpeedAdapter(BaseAdapterDefinition speedAdapter) {
        mRecyclerAdapterSpeed = speedAdapter;
        registerAdapter(mRecyclerSpeed, mRecyclerAdapterSpeed);
    }
}
