/*
 * Drives the settings activity under Robolectric with the main looper paused, so every wait
 * advances the clock by hand through run(). The helpers find a page's option list by pager
 * position, count the loader's visible dots, fetch and tap option items, and drag lists as a
 * finger would. The tests cover the title and loader, closing while loading, storing the tapped
 * item on each option page, the indicator and pager following each other, apply, and the rate page
 * with its review prompt.
 */
package com.cylatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.LoaderDialog;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.application.Util;
import com.cylatra.application.selector.ItemHolder;
import com.cylatra.application.selector.indicator.IndicatorHolder;
import com.cylatra.application.selector.rate.RateDialog;
import com.cylatra.lwm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    public static void run(int ms) {
        // Advances the paused main looper's clock by ms and runs everything posted or delayed up
        // to then; all of the tests' timing rests on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The launcher, set up and past its loader. */
    public static SettingsActivity launch() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // 2500 ms passes the loader's close, which the first test places 1.9 s after creation.
        run(2500);
        return activity;
    }

    /** The option list of the pager's page at a position: the pager keeps its pages in order. */
    private static RecyclerView page(SettingsActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Child index equals page position because all pages stay attached, as the first test's
        // child count checks.
        return pager.getChildAt(position).findViewById(R.id.recylcer_option);
    }

    /** How many of the loader's three dots are visible. */
    private static int dotsShown(Dialog loader) {
        int shown = 0;
        // Counts by visibility alone, so a dot that is visible without an image still counts.
        for (int id : new int[] {R.id.dot_first, R.id.dot_second, R.id.dot_third}) {
            if (loader.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    private static ItemHolder item(RecyclerView list, int position) {
        // Null when the item is not laid out, so callers pass only positions that are on screen.
        return (ItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(RecyclerView list, int position) {
        item(list, position).image.performClick();
        // Half a second lets the click's posted updates and any resulting scroll finish before the
        // caller checks.
        run(500);
    }

    /** Drags a list sideways by dx pixels as a finger does, slowly enough not to fling it. */
    private static void drag(RecyclerView list, int dx) {
        // All events share this down time, as the events of one gesture do.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 40, 0));
        // Twenty moves 50 ms apart spread dx over a second. For dx = -400, each step adds -20
        // pixels, taking x from 160 to -240.
        for (int i = 1; i <= 20; i++) {
            run(50);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, 160 + dx * i / 20f, 40, 0));
        }
        // A half-second rest before lifting, then a second for any settling scroll to finish.
        run(500);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160 + dx, 40, 0));
        run(1000);
    }

    @Test
    public void launchShowsTheTitleTheLoaderAPagePerOptionAndTheIndicator() {
        // created only: setting an activity visible may run the clock on
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).create();
        SettingsActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals("Actors Live Wallpaper", title.getText().toString());
        // assertSame requires getAppTypeface to return the same instance on separate calls.
        assertSame(Util.getAppTypeface(activity), title.getTypeface());

        // The loader is the latest dialog because onCreate shows it.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoaderDialog);
        // the opening interstitial answers 500 ms after onCreate, is shown, and the loader closes
        // 1.4 s after that
        long created = SystemClock.uptimeMillis();
        // Collects every dot count seen while sampling every 50 ms until 1.8 s after creation,
        // just short of the loader's close.
        Set<Integer> dots = new HashSet<>();
        while (SystemClock.uptimeMillis() < created + 1800) {
            run(50);
            dots.add(dotsShown(loader));
        }
        assertTrue(loader.isShowing());
        // The ad is seen only through its log tag: exactly one entry by 1.8 s.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // 200 ms more passes the close at 1.9 s, which is 500 ms to the interstitial plus 1.4 s.
        run(200);
        assertFalse(loader.isShowing());
        // the dots show one, two, then three actor hints
        assertTrue(dots.contains(1) && dots.contains(2));
        assertNotNull(((ImageView) loader.findViewById(R.id.dot_third)).getDrawable());

        int options = activity.getResources().getStringArray(R.array.options).length;
        controller.start().resume().visible();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView indicator = activity.findViewById(R.id.recycler_indicator);
        assertEquals(8, options);
        assertEquals(options, pager.getAdapter().getCount());
        // All eight pages are children of the pager at once, which page() relies on.
        assertEquals(options, pager.getChildCount());
        assertEquals(options, indicator.getAdapter().getItemCount());
    }

    @Test
    public void closingTheScreenWhileItLoadsClosesTheLoaderAndStopsItsDots() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).create();
        Dialog loader = ShadowDialog.getLatestDialog();
        // 100 ms into loading, well before the loader would close at 1.9 s.
        run(100);
        controller.destroy();
        assertFalse(loader.isShowing());
        Set<Integer> dots = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            run(50);
            dots.add(dotsShown(loader));
        }
        // A single distinct count over two seconds means the dots stop changing once the activity
        // is destroyed.
        assertEquals(1, dots.size());
    }

    @Test
    public void theActorPageStoresTheTappedStateAndFollowsStoredChanges() {
        SettingsActivity activity = launch();
        RecyclerView actors = page(activity, 0);
        assertEquals(6, actors.getAdapter().getItemCount());
        BitmapDrawable multi = (BitmapDrawable) item(actors, 0).image.getDrawable();
        assertSame(LoaderImage.getBitmapActorMulti(), multi.getBitmap());
        assertTrue(item(actors, 0).image.isSelected());

        // Item positions run one ahead of the stored actor state because the multi item takes
        // position 0. Tapping item 2 stores 1, and storing 2 selects item 3.
        tap(actors, 2);
        assertEquals(1, TornadoSharedPreferences.getActorState());
        // Cast to int to compare with the laid-out pixel widths: the selected item is sized to
        // item_selected and the others to item_normal.
        int selected = (int) activity.getResources().getDimension(R.dimen.item_selected);
        int normal = (int) activity.getResources().getDimension(R.dimen.item_normal);
        assertTrue(item(actors, 2).image.isSelected());
        assertEquals(selected, item(actors, 2).image.getWidth());
        assertFalse(item(actors, 0).image.isSelected());
        assertEquals(normal, item(actors, 0).image.getWidth());

        // Stored from outside the list, this checks that the list follows a stored change and not
        // only its own taps.
        TornadoSharedPreferences.setActorState(2);
        run(500);
        assertTrue(item(actors, 3).image.isSelected());
        assertFalse(item(actors, 2).image.isSelected());
    }

    /**
     * Runs on a 240 dp wide screen, narrow enough for the actor list to scroll sideways.
     */
    @Test
    @Config(qualifiers = "w240dp")
    public void aListDraggedBackOverItsSelectedItemStaysWhereTheFingerLeavesIt() {
        RecyclerView actors = page(launch(), 0);
        // Left 400 then right 260 leaves the list about 140 pixels from its start, provided it
        // neither snaps nor reaches its end on the way out.
        drag(actors, -400);
        drag(actors, 260);
        // the selected first item is partly back in view, and the list was not pulled on to it
        assertTrue(item(actors, 0).image.isSelected());
        // A zero offset would mean the list had scrolled itself back onto the selected item.
        assertTrue(actors.computeHorizontalScrollOffset() > 0);
    }

    @Test
    public void theBackgroundNumberSizeAndSpeedPagesStoreTheTappedItem() {
        SettingsActivity activity = launch();
        RecyclerView backgrounds = page(activity, 1);
        assertEquals(3, backgrounds.getAdapter().getItemCount());
        tap(backgrounds, 1);
        // The background page stores the asset file name rather than the position.
        assertEquals("background1.jpg", TornadoSharedPreferences.getBackgroundState());
        assertTrue(item(backgrounds, 1).image.isSelected());

        RecyclerView number = page(activity, 2), size = page(activity, 3), speed = page(activity, 4);
        assertEquals(3, number.getAdapter().getItemCount());
        assertEquals(3, size.getAdapter().getItemCount());
        assertEquals(4, speed.getAdapter().getItemCount());
        assertNotNull(item(number, 2).image.getDrawable());
        tap(number, 0);
        tap(size, 2);
        tap(speed, 3);
        // Number, size and speed store the tapped position itself, here 0, 2 and 3.
        assertEquals(0, TornadoSharedPreferences.getNumberState());
        assertEquals(2, TornadoSharedPreferences.getSizeState());
        assertEquals(3, TornadoSharedPreferences.getSpeedState());
        assertTrue(item(size, 2).image.isSelected());
    }

    @Test
    public void theIndicatorAndThePagerFollowEachOther() {
        SettingsActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView indicator = activity.findViewById(R.id.recycler_indicator);
        ((IndicatorHolder) indicator.findViewHolderForAdapterPosition(2)).imageHint.performClick();
        // Tapping the hint of indicator item 2 moves the pager; one second covers the page change.
        run(1000);
        assertEquals(2, pager.getCurrentItem());

        // Page 7 is the last one. The checks are that the indicator selects its text and keeps
        // that item fully inside the list.
        pager.setCurrentItem(7);
        run(1000);
        IndicatorHolder last = (IndicatorHolder) indicator.findViewHolderForAdapterPosition(7);
        assertTrue(last.text.isSelected());
        // A right edge within the list's width means the item is not cut off at the end.
        assertTrue(last.itemView.getRight() <= indicator.getWidth());
        assertFalse(((IndicatorHolder) indicator.findViewHolderForAdapterPosition(6)).text.isSelected());
    }

    @Test
    public void applyOpensTheLiveWallpaperPreviewOfThisWallpaper() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.button_apply).performClick();
        // The intent is read from the shadow's queue of started activities; nothing actually
        // opens.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, ActorWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void theRatePageShowsAndStoresTheRatingAndAsksForAReviewAtFourStars() {
        Context app = RuntimeEnvironment.getApplication();
        // A rating of 2 is stored before launch, in the same file and key that the page is later
        // checked to write.
        app.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putInt("key_rate", 2).commit();
        SettingsActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The rate page is the eighth, at position 7.
        View rate = pager.getChildAt(7);
        assertTrue(rate.findViewById(R.id.star2).isSelected());
        assertFalse(rate.findViewById(R.id.star3).isSelected());

        rate.findViewById(R.id.star3).performClick();
        assertEquals(3, app.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("key_rate", 0));
        // Three stars store the rating without a review prompt; four is the lowest count here that
        // opens one.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);

        rate.findViewById(R.id.star4).performClick();
        assertTrue(rate.findViewById(R.id.star4).isSelected());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertEquals(activity.getString(R.string.rate_title),
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Yes", ((Button) dialog.findViewById(R.id.button_yes)).getText().toString());
        // Yes runs RateDialog's action and then dismisses; the action here starts the store page
        // for this package.
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cylatra.lwm", store.getDataString());

        rate.findViewById(R.id.star5).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Five stars open a new prompt, whose no button RateDialog.init made visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_no).getVisibility());
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());
        // No dismisses without starting anything; the store intent from yes was already taken off
        // the queue above.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
