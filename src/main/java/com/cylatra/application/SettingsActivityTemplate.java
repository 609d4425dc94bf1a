/*
 * Builds a settings screen from parts supplied by subclasses: a toolbar title, an apply button
 * whose action the subclass defines, a button that opens FeaturedActivity along with an
 * interstitial, and a pager of option pages. Each page's adapter comes from an abstract getter and
 * is registered with OptionsPagerAdapter, while a horizontal indicator list follows the selected
 * page. The nested abstract adapters render their item previews by drawing the first actor hint
 * into a new bitmap of the same size at different scales and offsets. LoaderDialog also reads
 * actor hints and the actors adapter's count from this class.
 */
package com.cylatra.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.ads.AdActivity;
import com.cylatra.application.selector.BaseAdapterDefinition;
import com.cylatra.application.selector.ItemHolder;
import com.cylatra.application.selector.OptionsPagerAdapter;
import com.cylatra.application.selector.indicator.IndicatorAdapter;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.lib.WrapContentHeightViewPager;
import com.cylatra.template.R;

public abstract class SettingsActivityTemplate extends AdActivity {
    private WrapContentHeightViewPager mPager;

    /**
     * Protected so subclasses can reach the registered pages after initPager has run.
     */
    protected OptionsPagerAdapter mPagerAdapter;

    protected Button mButtonApply;
    private Button mButtonFeatured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the init steps, because each one looks up its views by id.
        // registerListeners runs last, after the pager adapters are registered.
        super.onCreate(savedInstanceState);
        AnalyticsExceptionApplication.track("App opened", "open", "settings");
        setContentView(R.layout.activity_settings);
        initToolbar();
        initButtons();
        initPager();

        registerListeners();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; the visible title is the tvTitle view, filled from
        // getAppTitle, which subclasses may override.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getAppTitle());
        tvTitle.setTypeface(Util.getAppTypeface(getApplicationContext()));
    }

    protected void initButtons() {
        mButtonApply = findViewById(R.id.button_apply);
        mButtonFeatured = findViewById(R.id.button_featured);

        // The click only forwards to onApplyClickListener, so the apply behaviour belongs entirely
        // to the subclass.
        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyClickListener();
            }
        });

        mButtonFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeatured();
            }
        });


        mButtonApply.setTypeface(Util.getAppTypeface(getApplicationContext()));
        mButtonFeatured.setTypeface(Util.getAppTypeface(getApplicationContext()));
    }

    protected String getAppTitle() {
        return getResources().getString(R.string.app_title);
    }

    protected void initPager() {
        mPager = findViewById(R.id.view_pager);
        // Setting the offscreen limit to the number of options keeps every option page alive
        // instead of recreating it when the user scrolls away.
        mPager.setOffscreenPageLimit(getResources().getStringArray(R.array.options).length);
        mPagerAdapter = new OptionsPagerAdapter(this);
        mPager.setAdapter(mPagerAdapter);

        // The abstract adapter getters are called here, during onCreate, so a subclass must be
        // able to return its adapters before any of its own onCreate code that runs after super.
        mPagerAdapter.registerActorAdapter(getActorsAdapter());
        mPagerAdapter.registerBackgroundAdapter(getBackgroundsAdapter());
        mPagerAdapter.registerNumberAdapter(getNumberAdapter());
        mPagerAdapter.registerSizeAdapter(getSizeAdapter());
        mPagerAdapter.registerSpeedAdapter(getSpeedAdapter());

        final RecyclerView indicator = findViewById(R.id.recycler_indicator);
        indicator.setHasFixedSize(true);

        indicator.setLayoutManager(new CenterLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The indicator entries are drawn from actor hint 0, and the indicator adapter is given
        // mPager directly.
        indicator.setAdapter(new IndicatorAdapter(getApplicationContext(), mPager, getActorHint()));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // The pager wraps its content height, so it is measured again for the newly
                // selected page, whose height may differ. The indicator is then rebound and
                // scrolled to the matching entry.
                mPager.reMeasureCurrentPage(position);
                indicator.getAdapter().notifyDataSetChanged();
                indicator.getLayoutManager().smoothScrollToPosition(indicator, null, position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Starts the featured screen first and then shows the inherited interstitial.
     */
    private void showFeatured() {
        startActivity(new Intent(this, FeaturedActivity.class));
        showFeaturedInterstitial();
    }

    protected abstract void onApplyClickListener();

            /**
             * Called last in onCreate, once the buttons and the pager adapters exist.
             */
            public abstract void registerListeners();

    /**
     * Hint 0 is the single image used for the indicator and for every preview that the nested
     * adapters draw.
     */
    public Bitmap getActorHint() {
        return getActorHint(0);
    }

            /**
             * LoaderDialog calls this repeatedly with indices from 0 up to one below the actors
             * adapter's item count.
             */
            public abstract Bitmap getActorHint(int index);

            public abstract BaseAdapterDefinition getBackgroundsAdapter();

            /**
             * Its item count also bounds the actor index that LoaderDialog cycles through.
             */
            public abstract BaseAdapterDefinition getActorsAdapter();

    /**
     * An inner, not static, class, so its previews use the enclosing activity's actor hint; its
     * three items show one, two and four copies of that hint.
     */
    public abstract class NumberAdapterDefinition extends BaseAdapterDefinition {
        @Override
        protected void updateResourse(ItemHolder holder) {
            // Each bind makes a new blank bitmap with the hint's size and config and draws the
            // full hint into parts of it, so the preview keeps the hint's dimensions.
            Bitmap bmp = getActorHint();
            Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            // For a 100x100 hint: position 0 draws one half-size copy at (25,25)-(75,75); position
            // 2 draws four quarter tiles in a 2x2 grid; position 1 falls to default and draws two
            // half-size copies at (0,25)-(50,75) and (50,25)-(100,75). Odd sizes lose a pixel to
            // integer division.
            switch (holder.getAdapterPosition()) {
                case 0:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 4, bmp.getHeight() / 4, bmp.getWidth() / 2 + bmp.getWidth() / 4, bmp.getHeight() / 2 + bmp.getHeight() / 4),
                            new Paint());
                    break;
                case 2:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(0, 0, bmp.getWidth() / 2, bmp.getHeight() / 2),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(0, bmp.getHeight() / 2, bmp.getWidth() / 2, bmp.getHeight() / 2 + bmp.getHeight() / 2),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 2, 0, bmp.getWidth() / 2 + bmp.getWidth() / 2, bmp.getHeight() / 2),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 2, bmp.getHeight() / 2, bmp.getWidth() / 2 + bmp.getWidth() / 2, bmp.getHeight() / 2 + bmp.getHeight() / 2),
                            new Paint());
                    break;
                default:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(0, bmp.getHeight() / 4, bmp.getWidth() / 2, bmp.getHeight() / 4 + bmp.getHeight() / 2),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 2, bmp.getHeight() / 4, bmp.getWidth() / 2 + bmp.getWidth() / 2, bmp.getHeight() / 4 + bmp.getHeight() / 2),
                            new Paint());
                    break;
            }
            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            // After the base update, the image view is marked selected only for the position equal
            // to getSelected; the speed and size adapters do the same.
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Four items that preview motion by overlapping shifted copies of the hint: none at position
     * 0, one at 1, two at 2 and three at 3.
     */
    public abstract class SpeedAdapterDefinition extends BaseAdapterDefinition {
        @Override
        protected void updateResourse(ItemHolder holder) {
            Bitmap bmp = getActorHint();
            Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            // For a 100-wide hint, position 2 falls to default and draws copies shifted by -10 and
            // +10 pixels. Position 3 shifts copies by -12, 0 and +12, because -100/8 truncates to
            // -12. Parts outside the bitmap are clipped, and position 0 leaves the preview blank.
            switch (holder.getAdapterPosition()) {
                case 0:
                    break;
                case 1:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new Paint());
                    break;
                case 3:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(-bmp.getWidth() / 8, 0, bmp.getWidth() - bmp.getWidth() / 8, bmp.getHeight()),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 8, 0, bmp.getWidth() + bmp.getWidth() / 8, bmp.getHeight()),
                            new Paint());
                    break;
                default:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(-bmp.getWidth() / 10, 0, bmp.getWidth() - bmp.getWidth() / 10, bmp.getHeight()),
                            new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 10, 0, bmp.getWidth() + bmp.getWidth() / 10, bmp.getHeight()),
                            new Paint());
                    break;
            }
            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    /**
     * Three items that preview copy size: full size at position 0, roughly three-quarter size at 1
     * and half size at 2, each centred.
     */
    public abstract class SizeAdapterDefinition extends BaseAdapterDefinition {
        @Override
        protected void updateResourse(ItemHolder holder) {
            Bitmap bmp = getActorHint();
            Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            switch (holder.getAdapterPosition()) {
                case 0:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new Paint());
                    break;
                case 2:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 4, bmp.getHeight() / 4, bmp.getWidth() / 2 + bmp.getWidth() / 4, bmp.getHeight() / 2 + bmp.getHeight() / 4),
                            new Paint());
                    break;
                default:
                    // Dividing before multiplying rounds the scale down: for a 100x100 hint, 100/8
                    // is 12, so the copy spans (12,12)-(84,84), which is 72 pixels instead of 75.
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                            new RectF(bmp.getWidth() / 8, bmp.getHeight() / 8, bmp.getWidth() / 8 * 6 + bmp.getWidth() / 8, bmp.getHeight() / 8 * 6 + bmp.getHeight() / 8),
                            new Paint());
                    break;
            }
            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

            /**
             * These three getters are registered with the pager in initPager, together with the
             * actors and backgrounds adapters.
             */
            public abstract BaseAdapterDefinition getSpeedAdapter();

            public abstract BaseAdapterDefinition getNumberAdapter();

            public abstract BaseAdapterDefinition getSizeAdapter();
}
