/*
 * Robolectric tests of the AutoDora application: what its start sets up (debug level, analytics,
 * Flurry, crash handler), the game catalogue and its images, the tracker and the release-key
 * check, per-model device overrides, and TouchInfo's round trip through SharedPreferences. Every
 * test works on the application instance that Robolectric creates from the manifest, fetched
 * through app().
 */
package jwo.monkey.autodora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;

import jwo.monkey.autodora.android.AutoDora;
import jwo.monkey.autodora.android.DefaultConfig;
import jwo.monkey.autodora.android.DeviceData;
import jwo.monkey.autodora.android.struct.DeviceSet;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.TouchInfo;
import jwo.monkey.autodora.common.Debug;
import jwo.monkey.autodora.common.ExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private AutoDora app() {
        return (AutoDora) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startSetsDebugLevelAnalyticsFlurryAndCrashHandler() {
        AutoDora app = app();
        // With the level at Log.ERROR, Debug.d is dropped and Debug.e is written.
        assertEquals(Log.ERROR, app.getDebugState());
        ShadowLog.clear();
        Debug.d("T", "hidden");
        Debug.e("T", "shown", new Exception());
        // The log was cleared first, so exactly one entry under tag T means only the error got
        // through.
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(0).type);
        assertEquals(3, GoogleAnalytics.getInstance(app).getLogger().getLogLevel());
        assertTrue(FlurryAgent.isSessionActive());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }

    @Test
    public void catalogueHoldsTenGamesFromResourcesWithLoadableImages() {
        AutoDora app = app();
        // Calling reloadGames twice and still seeing ten ids shows that a reload replaces the list
        // rather than adding to it.
        app.reloadGames();
        app.reloadGames();
        List<String> ids = new ArrayList<String>();
        for (GameConfig game : app.getGames()) {
            ids.add(game.mShortName);
            int images = 0;
            // Orb ids 0 to 11 are probed; any orb with a nonzero image needs a loadable drawable
            // and a non-empty name, while icons are checked on their own.
            for (int orb = 0; orb < 12; orb++) {
                if (game.getImage(orb) != 0) {
                    images++;
                    assertNotNull(app.getDrawable(game.getImage(orb)));
                    assertFalse(game.getOrbName(orb).isEmpty());
                }
                if (game.getOrbIcon(orb) != 0) {
                    assertNotNull(app.getDrawable(game.getOrbIcon(orb)));
                }
            }
            // Each game needs at least five orb images; the failure message names the game by its
            // short name.
            assertTrue(game.mShortName, images >= 5);
        }
        assertEquals(List.of("PAD", "TOS", "SANGO", "WANIN", "SANGOKU", "PADW", "BC", "MASM", "KMA", "AW"), ids);
        assertEquals(app.getString(R.string.pd_title), app.getGames().get(0).mName);
        // The second game is TOS, whose orb 5 takes its name from tower_orbs[5], as
        // TOS.createConfig sets it.
        assertEquals(app.getResources().getStringArray(R.array.tower_orbs)[5], app.getGames().get(1).getOrbName(5));
    }

    @Test
    public void trackerIsMadeOnceAndReleaseKeyIsRefused() {
        AutoDora app = app();
        assertNotNull(app.getTracker());
        // A second call returns the same tracker object.
        assertSame(app.getTracker(), app.getTracker());
        // An installed app is signed; this one with a key that is not a release key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820100")};
        // The signature is replaced before the check, so isReleaseKey sees only this one key.
        assertFalse(app.isReleaseKey());
    }

    @Test
    public void deviceOverridesByExactModel() {
        // The exact model string finds overrides, while the lowercase form finds none, so the
        // lookup is case-sensitive.
        DeviceSet set = new DeviceData().getDeviceSet("GT-N8010");
        assertEquals(DefaultConfig.PROCESS_DETECT_ORIGIN, set.mScreenDetect);
        assertEquals(DefaultConfig.PAUSE_GAME_METHOD_1, set.mTouchDirection);
        assertNull(new DeviceData().getDeviceSet("gt-n8010"));
    }

    @Test
    public void touchInfoRoundTripsAndSkipsValuesThatAreNotPositive() {
        SharedPreferences pref = app().getSharedPreferences("touch", 0);
        TouchInfo in = new TouchInfo();
        in.load(pref);
        // A field never saved loads as -1.
        assertEquals(-1, in.mPressure);
        in.mPressure = 30;
        // After the save and reload, mPressure keeps 30 and mForceMTSync keeps 0, mToolX set to 0
        // comes back as -1, and the never-set mTouchMajor stays -1.
        in.mToolX = 0;
        in.mForceMTSync = 0;
        in.save(pref);
        TouchInfo out = new TouchInfo();
        out.load(pref);
        assertEquals(30, out.mPressure);
        assertEquals(0, out.mForceMTSync);
        assertEquals(-1, out.mToolX);
        assertEquals(-1, out.mTouchMajor);
    }
}
