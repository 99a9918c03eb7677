/*
 * Tests the ad view's house ads against a StubServer started on a temporary folder: each test
 * loads an ad id through the view in MainActivity, waits for the listener's first result, and
 * checks that result and the event lines the server has recorded. The listener tags any callback
 * not run on the main looper, so matching "loaded" or "failed n" also checks the thread.
 * installedPackageIsReportedOnce waits for a show that no load in the test itself triggers, so the
 * server must be running before the activity is built.
 */
package jwo.monkey.autodora.ad.view;

import static jwo.monkey.autodora.ad.AdTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
public class HouseAdTest {

    private StubServer server;
    private MainActivity activity;
    private AutoDoraAdView view;
    /**
     * The listener adds and waitFor polls, possibly on different threads, so the list must be
     * thread-safe.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();

    @Before
    public void launch() throws Exception {
        server = StubServer.start(Files.createTempDirectory("uploads").toFile());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = activity.findViewById(R.id.adUnit);
        view.setAdListener(new AutoDoraAdListener() {
            public void onAdLoaded() { results.add(onMainThread("loaded")); }
            public void onAdFailedToLoad(int error) { results.add(onMainThread("failed " + error)); }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String onMainThread(String result) {
        // On a thread other than the main looper's, the suffix makes any equality check against a
        // bare result fail.
        return Looper.myLooper() == Looper.getMainLooper() ? result : result + " off the main thread";
    }

    private String load(String aid) throws InterruptedException {
        // Clearing first keeps a result left from an earlier load from being returned as this
        // one's.
        results.clear();
        view.loadAd(aid);
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    private long count(String event) {
        // Callers end each prefix with a space, so "aid=house1 " does not also count events for
        // ids such as house10.
        return server.events().stream().filter(e -> e.startsWith(event)).count();
    }

    @Test
    public void houseAdIsShownAndClickedOnce() throws Exception {
        assertEquals("loaded", load("house1"));
        waitFor(() -> count("show aid=house1 ") == 2);
        assertNotNull(view.getDrawable());
        view.performClick();
        // Two clicks but exactly one click event is expected, so the second click must not be
        // reported again.
        view.performClick();
        waitFor(() -> count("click aid=house1 ") == 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ads.example/house1", open.getDataString());
    }

    @Test
    public void refusalsGiveTheirErrors() throws Exception {
        assertEquals("failed " + AutoDoraAdView.ERROR_NO_AD, load("unknown"));
        assertEquals("failed " + AutoDoraAdView.ERROR_NO_AD_IMAGE, load("noimage"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.house1";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        assertEquals("failed " + AutoDoraAdView.ERROR_NO_AD, load("house1"));
        // The server is stopped last because the earlier loads need it to answer.
        server.stop();
        assertEquals("failed " + AutoDoraAdView.ERROR_GET_AD_SETTING, load("house1"));
    }

    @Test
    public void installedPackageIsReportedOnce() throws Exception {
        waitFor(() -> count("show aid=house1 ") == 1);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.house1";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        AutoDoraAdView.reportInstalled();
        waitFor(() -> count("installed aid=house1 ") == 1);
        AutoDoraAdView.reportInstalled();
        // waitFor cannot wait for an event that must never arrive, so a fixed pause gives a
        // duplicate time to show up before the count is checked.
        Thread.sleep(200);
        assertEquals(1, count("installed aid=house1 "));
    }
}
