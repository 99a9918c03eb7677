/*
 * Robolectric tests of the ad package against StubServer: AdScript download, caching and fallback,
 * banner rotation past failures, the interstitial's time limit, native ad views and clicks, and
 * weighted item choice. Before each test the server starts and MainActivity launches, so its own
 * ad slots can be checked too. waitFor and settle are static so ButtonImageViewTest can share
 * them. Listener callbacks are recorded in order as strings in events.
 */
package jwo.monkey.autodora.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taiwanmobile.pt.adp.view.TWMAdView;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private StubServer server;
    private MainActivity activity;
    /**
     * Filled by the listeners from recorder(); a test clears it between phases.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void launch() throws Exception {
        server = StubServer.start(Files.createTempDirectory("uploads").toFile());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 steps of 25 ms, 10 s in all; the final assertTrue fails the test if the
        // condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper, its clock moving with real time, for that many milliseconds. */
    public static void settle(int millis) throws InterruptedException {
        // Integer division sets the step count, so settle(1000) runs 40 steps and a value under 25
        // runs none.
        for (int i = 0; i < millis / 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    private AdStateListener recorder() {
        return new AdStateListener() {
            public void onLoaded(String type) { events.add("loaded " + type); }
            public void onFailedToLoad(String type) { events.add("failed " + type); }
            public void onAllFailedToLoad() { events.add("all failed"); }
            public void onAdClick() { events.add("click"); }
            public void onAdShow() { events.add("show"); }
        };
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * One group holding one item of weight 10, as the built-in fallback for a location.
     */
    private static ArrayList<AdGroup> oneGroup(String type, String id) {
        AdGroup group = new AdGroup();
        group.addItem(new AdItem(type, id, 10));
        ArrayList<AdGroup> groups = new ArrayList<AdGroup>();
        groups.add(group);
        return groups;
    }

    @Test
    public void scriptIsDownloadedCachedAndKeptWhenBroken() throws Exception {
        // The nanoTime query makes the URL new on each run, so the first load downloads and the
        // second AdScript with the same URL can only get its data from the cache.
        String url = "https://ads.example/ad.json?run=" + System.nanoTime();
        AtomicBoolean loaded = new AtomicBoolean();
        AdScript script = new AdScript(url, () -> loaded.set(true));
        // The built-in location has one group; after the download it has three, showing that
        // downloaded config replaces it.
        script.addLocation("default", oneGroup("FB", "built-in"));
        script.load();
        waitFor(loaded::get);
        assertEquals(3, script.getLocationConfig("default").size());
        script.setLocation("vpon");
        assertEquals("vpon-banner", script.getRandomItem().mId);
        // An unknown location falls back to "default", which has three groups.
        script.setLocation("nowhere");
        assertEquals(3, script.getLocationConfig().size());

        // The callback fails the test if called, so this load must be served from the cache.
        AdScript cached = new AdScript(url, () -> fail("a cached script is not downloaded"));
        cached.load();
        assertFalse(cached.isCacheExpired());
        assertEquals(3, cached.getLocationConfig("default").size());

        // The server does not serve this URL, so the built-in item must remain and the cache must
        // stay expired.
        String missing = "https://ads.example/missing.json?run=" + System.nanoTime();
        AdScript broken = new AdScript(missing, () -> fail("a script that does not parse is not loaded"));
        broken.addLocation("default", oneGroup("FB", "built-in"));
        broken.load();
        settle(1000);
        assertEquals("built-in", broken.getLocationConfig("default").get(0).getRandomItem().mId);
        assertTrue(broken.isCacheExpired());
    }

    @Test
    public void bannerRotatesPastFailuresAndStopsAfterRetries() throws Exception {
        // The activity's own banner must end up as a ready TWMAdView, whose text shows the network
        // and the item id.
        ViewGroup banner = activity.findViewById(R.id.ad_layout);
        waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof TWMAdView
                && ((TWMAdView) banner.getChildAt(0)).isReady());
        assertEquals("TA ta-banner", ((TextView) banner.getChildAt(0)).getText().toString());

        RelativeLayout layout = new RelativeLayout(activity);
        Ad ad = new Ad(layout, recorder());
        // In "default", VPON fails first and TA is tried next, so the events come in that order.
        ad.loadAd("default", 3);
        waitFor(() -> events.contains("loaded TA"));
        assertEquals(List.of("failed VPON", "loaded TA"), events);
        // releaseAd removes the ad view from the layout.
        ad.releaseAd();
        assertEquals(0, layout.getChildCount());

        events.clear();
        // In "fail" both networks fail; with retry count 1 a second pass is made.
        ad.loadAd("fail", 1);
        waitFor(() -> events.size() >= 4);
        settle(200);
        // The second pass finds both items marked used, and no third pass is made.
        assertEquals(List.of("failed VPON", "failed TA", "all failed", "all failed"), events);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void interstitialShowsNativeAndNetworkAdsOnceInThreeHours() throws Exception {
        View overlay = activity.findViewById(R.id.layout_nativead);
        ViewGroup nativeLayout = activity.findViewById(R.id.nativeadlayout);
        // The activity's interstitial shows a native ad in the overlay, and its close button stays
        // GONE.
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("Title tan-iad", text(nativeLayout.getChildAt(0), R.id.nativeAdTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.close_nativead).getVisibility());

        SharedPreferences pref = activity.getSharedPreferences("AdPreference", 0);
        // Clearing AdPreference removes the saved AdTime, so the time limit cannot block this
        // show.
        pref.edit().clear().commit();
        IAd yahoo = new IAd(activity, recorder());
        yahoo.loadAd("yahoo", 0);
        yahoo.showAd();
        waitFor(() -> events.contains("show"));
        assertEquals("headline yahoo-iad", text(nativeLayout.getChildAt(0), R.id.nativeAdTitle));
        assertEquals(1, nativeLayout.getChildCount());

        pref.edit().clear().commit();
        IAd vpon = new IAd(activity, null);
        vpon.loadAd("vpon", 0);
        vpon.showAd();
        // AdTime is set when an interstitial is shown; its value is kept to compare below.
        waitFor(() -> pref.getLong("AdTime", 0) > 0);
        long shownAt = pref.getLong("AdTime", 0);

        // Waiting 5 ms means a second show would store a different AdTime, so an unchanged value
        // proves no ad was shown inside the limit.
        Thread.sleep(5);
        IAd again = new IAd(activity, recorder());
        again.loadAd("ta", 0);
        again.showAd();
        settle(200);
        assertFalse(again.isLoaded());
        assertEquals(shownAt, pref.getLong("AdTime", 0));
    }

    @Test
    public void nativeSlotShowsContentAndReportsClicks() throws Exception {
        ViewGroup container = activity.findViewById(R.id.container);
        // The native slot ends with exactly one view, the ta-native content from the "default"
        // location.
        waitFor(() -> container.getChildCount() == 1);
        View shown = container.getChildAt(0);
        assertEquals("Title ta-native", text(shown, R.id.nativeAdTitle));
        assertEquals("Body ta-native", text(shown, R.id.nativeAdBody));
        assertEquals("Open ta-native", text(shown, R.id.nativeAdCallToAction));

        AtomicBoolean clicked = new AtomicBoolean();
        AtomicBoolean loaded = new AtomicBoolean();
        Native yahoo = new Native(new Native.NativeAdListener() {
            public void onAdLoaded() { loaded.set(true); }
            public void onAdClicked() { clicked.set(true); }
        });
        yahoo.loadAd("yahoo", 0);
        waitFor(loaded::get);
        View view = yahoo.getNativeView();
        assertEquals("headline yahoo-native", text(view, R.id.nativeAdTitle));
        assertEquals("callToAction yahoo-native", text(view, R.id.nativeAdCallToAction));
        // A click on the returned view reaches the listener's onAdClicked.
        view.performClick();
        assertTrue(clicked.get());
    }

    @Test
    public void weightedChoiceSkipsUsedAndWeightlessItems() {
        // The weight-0 item and the item marked used are never picked; two picks give a and b in
        // either order, so the list is sorted, and the third pick is null, so a picked item is not
        // offered again.
        AdGroup group = new AdGroup();
        group.addItem(new AdItem("TA", "none", 0));
        AdItem used = new AdItem("TA", "used", 5);
        used.mUsed = true;
        group.addItem(used);
        group.addItem(new AdItem("TA", "a", 5));
        group.addItem(new AdItem("VPON", "b", 5));
        List<String> picked = new ArrayList<String>();
        picked.add(group.getRandomItem().mId);
        picked.add(group.getRandomItem().mId);
        picked.sort(null);
        assertEquals(List.of("a", "b"), picked);
        assertNull(group.getRandomItem());

        AdScript script = new AdScript("https://ads.example/unused.json", null);
        ArrayList<AdGroup> groups = oneGroup("TA", "1");
        groups.addAll(oneGroup("TA", "1"));
        script.addLocation("x", groups);
        script.setLocation("x");
        // setUsedAll marks every TA item with id 1 as used in each group of the current location,
        // leaving both groups with nothing to pick.
        script.setUsedAll("TA", "1", true);
        assertNull(groups.get(0).getRandomItem());
        assertNull(groups.get(1).getRandomItem());
        // A script with no config for the location nor "default" has nothing to pick.
        assertNull(new AdScript("https://ads.example/unused.json", null).getRandomItem());
    }
}
