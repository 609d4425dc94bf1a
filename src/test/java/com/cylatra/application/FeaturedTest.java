/*
 * Exercises the featured screen and the settings pager's "more" page, which list promoted apps
 * either from built-in data or from JSON catalogues fetched over HTTPS. Helpers fake the network
 * state and installed packages through Robolectric shadows. waitFor alternates idling the main
 * looper with real sleeps so that background loads can post their results. Each click is judged by
 * the intent it starts: a store page with a referrer, an installed app's launcher, or the featured
 * screen. When no activity can take a store link, a dialog appears instead. Remote tests serve the
 * catalogues from a local mock server whose certificate names the catalogue hosts.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.SettingsActivity;
import com.cylatra.application.selector.more.NoMarketDialog;
import com.cylatra.lwm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * Sets or clears the active network. A null value makes the device look offline, which the
     * tests use to get the built-in lists.
     */
    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Registers a package and, only when launchable is true, a launcher activity for it. This lets
     * an installed app that cannot be opened be told apart from one that can.
     */
    private void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        if (!launchable) return;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 500 tries with a 20 ms sleep each, about ten seconds in all, and then
        // asserts, so a condition that never holds fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.featured_title)).getText().toString();
    }

    /**
     * The adapter is set only once loading ends. Waiting for it and then idling once more lets the
     * rows bind before they are read.
     */
    private static RecyclerView featured() throws InterruptedException {
        FeaturedActivity activity = Robolectric.setupActivity(FeaturedActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_featured);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static RecyclerView more(SettingsActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The more page is the pager's seventh child, at index 6.
        RecyclerView list = pager.getChildAt(6).findViewById(R.id.recycler_more);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void featuredListsTheBuiltInAppsAndOpensTheirStorePageOrTheApp() throws Exception {
        network(false);
        install("wallpaper.free.anime", true);
        install("beach.free.live.wallpaper", false);
        RecyclerView list = featured();
        // Offline, the featured screen lists 11 built-in apps. Row 0 is not installed, so its
        // button reads Install; row 1 is installed with a launcher, so it reads Open.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Spring Petals Live Wallpaper", title(list, 0));
        Button first = row(list, 0).itemView.findViewById(R.id.featured_call_to_action);
        Button second = row(list, 1).itemView.findViewById(R.id.featured_call_to_action);
        assertEquals("Install", first.getText().toString());
        assertEquals("Open", second.getText().toString());
        ImageView icon = row(list, 0).itemView.findViewById(R.id.featured_icon);
        assertEquals(R.drawable.featured_ic_petals, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row(list, 0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is matched against
        // its own intent.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(STORE + "spring.petals.live.wallpaper&referrer=utm_source%3Dfeatured_apps_local", store.getDataString());
        second.performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("wallpaper.free.anime", app.getComponent().getPackageName());
        // an installed app with no launcher activity has its store page opened
        row(list, 2).itemView.performClick();
        assertEquals(STORE + "beach.free.live.wallpaper&referrer=utm_source%3Dfeatured_apps_local",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Clicks are logged under the tag "Tracker" with a category that names the featured
        // screen.
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("Cross Featured"));
    }

    @Test
    public void theMorePageListsPromoAppsAndOpensFeaturedTheStoreOrTheDeveloper() throws Exception {
        network(false);
        install("ocean.fish.live.wallpaper", true);
        install("live.wallpapers.for.girls", false);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        RecyclerView list = more(activity);
        // Offline, the more page shows 12 items, with row 0 leading to the featured screen. Its
        // store links carry a different referrer from the featured screen's, and rows show a
        // download icon or, when the app is installed, a done icon.
        assertEquals(12, list.getAdapter().getItemCount());
        ImageView rose = row(list, 1).itemView.findViewById(R.id.image_download);
        ImageView ocean = row(list, 2).itemView.findViewById(R.id.image_download);
        assertEquals(R.drawable.ic_download, shadowOf(rose.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_done, shadowOf(ocean.getDrawable()).getCreatedFromResId());

        row(list, 0).itemView.findViewById(R.id.image).performClick();
        assertEquals(FeaturedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rose.performClick();
        assertEquals(STORE + "wallpapers2017.rose.lwp&referrer=utm_source%3Dtop_apps_local",
                shadowOf(activity).getNextStartedActivity().getDataString());
        ocean.performClick();
        assertEquals("ocean.fish.live.wallpaper",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        row(list, 3).itemView.findViewById(R.id.image_download).performClick();
        assertEquals(STORE + "live.wallpapers.for.girls&referrer=utm_source%3Dtop_apps_local",
                shadowOf(activity).getNextStartedActivity().getDataString());
        ((View) list.getParent()).performClick();
        assertEquals(Util.MARKET_ACCOUNT, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("Cross Promo"));
    }

    @Test
    public void withNoAppForAStoreLinkTheNoMarketDialogShowsAndItsButtonClosesIt() throws Exception {
        network(false);
        RecyclerView list = featured();
        // With checkActivities on, starting an intent that no activity resolves fails as it would
        // on a device without a store app, and that failure is what brings up the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoMarketDialog);
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.no_market_title),
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        // Only an OK button shows, because the no button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_no).getVisibility());
        assertEquals("OK", ((Button) dialog.findViewById(R.id.button_yes)).getText().toString());
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Serves the catalogue's lists and images on this machine, over HTTPS as the app asks. */
    private MockWebServer catalogue(String list) throws Exception {
        // One certificate names all three catalogue hosts, so a single server can answer for each
        // of them.
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("apps-catalog.example")
                .addSubjectAlternativeName("featured-apps.example")
                .addSubjectAlternativeName("promo-host.example")
                .build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("catalogue", certificate.certificate());
        // The certificate is trusted in two ways: through a trust store on disk named by the
        // javax.net.ssl properties, and through HttpsURLConnection's default socket factory.
        File file = new File("target/catalogue-trust.p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "catalogue".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "catalogue");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());

        // Every image request gets the same asset PNG. Each response uses a clone because writing
        // a Buffer consumes it.
        Buffer png = new Buffer().readFrom(mApp.getAssets().open("multi_actor.png"));
        MockWebServer server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path ending in apps.json gets the given list, whichever catalogue asks for
                // it.
                if (request.getPath().endsWith("apps.json")) return new MockResponse().setBody(list);
                return new MockResponse().setBody(png.clone());
            }
        });
        // The server listens on loopback at port 443, the default HTTPS port, so URLs that give no
        // port reach it.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        return server;
    }

    @Test
    public void remoteListsFillFeaturedAndMoreLeavingOutThisApp() throws Exception {
        network(true);
        MockWebServer server = catalogue("["
                + "{\"name\":\"Remote One\",\"link\":\"remote.one&referrer=x\",\"icon\":\"one.png\",\"preview\":\"one_big.png\"},"
                + "{\"name\":\"This App\",\"link\":\"com.cylatra.lwm&referrer=x\",\"icon\":\"this.png\",\"preview\":\"this_big.png\"},"
                + "{\"name\":\"Remote Two\",\"link\":\"remote.two\",\"icon\":\"two.png\",\"preview\":\"two_big.png\"}]");
        try {
            RecyclerView list = featured();
            // Of the three entries, the one whose link names this app's package is dropped,
            // leaving two. Remote Two's link has no referrer, so its store URL is the link exactly
            // as given.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Remote One", title(list, 0));
            assertEquals("Remote Two", title(list, 1));
            row(list, 1).itemView.performClick();
            assertEquals(STORE + "remote.two",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

            RecyclerView more = more(Robolectric.setupActivity(SettingsActivity.class));
            assertEquals(3, more.getAdapter().getItemCount());

            // Requests are drained from the server's queue without blocking and collected until
            // every expected list and image path has appeared. The featured screen fetches
            // previews and the more page fetches icons, and this app's icon must never be
            // requested.
            List<String> paths = new ArrayList<>();
            waitFor(() -> {
                try {
                    for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
                        paths.add(r.getPath());
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return paths.containsAll(List.of("/featured/apps.json", "/featured/one_big.png",
                        "/featured/two.png", "/promo/apps.json", "/promo/one.png", "/promo/two.png"));
            });
            assertFalse(paths.toString(), paths.contains("/promo/this.png"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anEmptyListOrAFailureGivesTheBuiltInLists() throws Exception {
        network(true);
        // A body of "null" yields no list, so the 11 built-in apps are used.
        MockWebServer server = catalogue("null");
        try {
            assertEquals(11, featured().getAdapter().getItemCount());
        } finally {
            server.shutdown();
        }
        // nothing listens now: the request fails
        assertEquals(12, more(Robolectric.setupActivity(SettingsActivity.class)).getAdapter().getItemCount());
    }
}
