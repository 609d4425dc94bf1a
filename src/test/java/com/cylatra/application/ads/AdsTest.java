/*
 * Checks ads and tracking on the settings screen, using launch and run from the settings test.
 * Interstitial showings are counted as log lines under "InterstitialAd". Native ad units are
 * checked for a title, icon, media background, animated call to action and exactly one
 * AdChoicesView. The load-error test reaches the native ad's listener by reflection and calls
 * onError on it directly.
 */
package com.cylatra.application.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cylatra.SettingsActivityTest.launch;
import static com.cylatra.SettingsActivityTest.run;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.Reflect;
import com.cylatra.SettingsActivity;
import com.cylatra.application.FeaturedActivity;
import com.cylatra.lwm.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Each showing is counted as one log line under this tag.
     */
    private static int shown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void theFeaturedInterstitialShowsAtMostOnceWhenFeaturedIsPressed() {
        SettingsActivity activity = launch();
        // Launch itself shows one interstitial. The first featured press shows a second one and
        // starts the featured screen, and later presses, even a second later, show no more.
        assertEquals(1, shown());
        activity.findViewById(R.id.button_featured).performClick();
        assertEquals(FeaturedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, shown());
        activity.findViewById(R.id.button_featured).performClick();
        run(1000);
        activity.findViewById(R.id.button_featured).performClick();
        assertEquals(2, shown());
    }

    private static void assertFilled(ViewGroup unit) {
        assertEquals("Test ad", ((TextView) unit.findViewById(R.id.native_ad_title)).getText().toString());
        assertNotNull(((ImageView) unit.findViewById(R.id.native_ad_icon)).getDrawable());
        assertNotNull(unit.findViewById(R.id.native_ad_media).getBackground());
        TextView action = unit.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertNotNull(action.getAnimation());
        // Only direct children are counted, and there must be exactly one AdChoicesView: none
        // missing and no duplicate.
        int choices = 0;
        for (int i = 0; i < unit.getChildCount(); i++) {
            if (unit.getChildAt(i) instanceof AdChoicesView) choices++;
        }
        assertEquals(1, choices);
    }

    @Test
    public void theMainAndPagerNativeAdsFillTheirUnits() {
        SettingsActivity activity = launch();
        ViewGroup main = activity.findViewById(R.id.ad_unit);
        assertFilled(main);
        assertEquals("A test ad from the Audience Network stand-in.",
                ((TextView) main.findViewById(R.id.native_ad_details)).getText().toString());

        // The pager's sixth child, at index 5, is the ad page, identified by its id.
        ViewGroup page = (ViewGroup) ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(5);
        assertEquals(R.id.ad_option, page.getId());
        assertFilled(page);
    }

    @Test
    public void aNativeAdLoadErrorHidesTheMainUnit() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        NativeAd ad = Reflect.field(activity, "nativeAd");
        AdListener listener = Reflect.field(ad, "mListener");
        // A null error is enough to hide the main unit.
        listener.onError(ad, null);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_unit).getVisibility());
    }

    @Test
    public void theScreensTrackTheirEvents() {
        SettingsActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager's eighth child holds the rating stars. Tapping the second star logs a Rate
        // hit, next to the open hit logged at launch.
        pager.getChildAt(7).findViewById(R.id.star2).performClick();
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits, hits.contains("category=App opened, action=open, label=settings"));
        assertTrue(hits, hits.contains("category=Rate, action=Click, label=Stars 2"));
    }
}
