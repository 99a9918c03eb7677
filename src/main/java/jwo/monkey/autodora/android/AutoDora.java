/*
 * Sets up process-wide services when the app process starts and keeps the list of supported game
 * configurations. onCreate loosens the StrictMode thread policy and forces error-level logging. It
 * then registers the exception handler, starts Google Analytics and Flurry, and puts the saved
 * policy back. The game list starts empty, and only reloadGames fills it from the compile-time
 * support flags, so call reloadGames before reading getGames. getTracker builds the analytics
 * tracker on first use. isReleaseKey compares a digest of the package's signing certificate with
 * two accepted values.
 */
package jwo.monkey.autodora.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.game.AnotherWorld;
import jwo.monkey.autodora.android.game.BattleCamp;
import jwo.monkey.autodora.android.game.KMA;
import jwo.monkey.autodora.android.game.MASM;
import jwo.monkey.autodora.android.game.PAD;
import jwo.monkey.autodora.android.game.PADW;
import jwo.monkey.autodora.android.game.Sango;
import jwo.monkey.autodora.android.game.Sangoku;
import jwo.monkey.autodora.android.game.TOS;
import jwo.monkey.autodora.android.game.Wanin;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.common.Debug;
import jwo.monkey.autodora.common.ExceptionHandler;

public class AutoDora extends Application {

	private static final String TAG = "AutoDora";

	/**
	 * Global settings
	 */
	private int mDebug = Log.VERBOSE;

	/**
	 * These flags are compile-time true, so every branch in reloadGames adds its game; setting one
	 * to false drops that game from the list and moves the games after it up one position.
	 */
	public static final boolean mSupportPAD = true;
	public static final boolean mSupportTOS = true;
	public static final boolean mSupportSango = true;
	public static final boolean mSupportWanin = true;
	public static final boolean mSupportSangoku = true;
	public static final boolean mSupportPADW = true;
	public static final boolean mSupportBC = true;
	public static final boolean mSupportMASM = true;
	public static final boolean mSupportKMA = true;
	public static final boolean mSupportAW = true;
	private Vector<GameConfig> mGames;

	// Tracker
	private Tracker mTracker = null;
	/**
	 * Stays null until onCreate sets it, and getTracker checks it before building a tracker.
	 */
	private GoogleAnalytics mAnalytics = null;

	public AutoDora() {
		super();
		mGames = new Vector<GameConfig>();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String releaseType = "Release";
		Debug.d(TAG, "Release type:" + releaseType);
		final StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();
		// The builder starts from the saved policy, so only network and disk access are added to
		// what was already allowed, and only for the setup that follows.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitNetwork().permitDiskReads().permitDiskWrites().build());

			// Google Analytics
			mAnalytics = GoogleAnalytics.getInstance(this);

			// The debug level is set to Log.ERROR whatever the release type string says; mDebug is
			// kept equal so getDebugState reports the same level.
			Debug.setDebugLevel(Log.ERROR);
			// Google Analytics
			if (mAnalytics != null) {
				mAnalytics.getLogger().setLogLevel(3);
			}
			mDebug = Log.ERROR;
			ExceptionHandler.register(this);

		Debug.d(TAG, "onCreate()");
		// Flurry
		try {
			// Any exception from Flurry setup is swallowed, so start-up continues and the saved
			// thread policy is still restored below.
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.addOrigin("Flurry_Mopub_Android", "6.3.0");
			FlurryAgent.init(this.getApplicationContext(), "YOUR_FLURRY_API_KEY");
		} catch (Exception e) {
		}
		// The setup is done, so the policy from before it applies again.
		StrictMode.setThreadPolicy(oldThreadPolicy);
	}

	public void reloadGames() {
		// Clearing first makes repeated calls rebuild the list instead of appending duplicates,
		// and the fixed add order below sets each game's index.
		mGames.clear();

		if (mSupportPAD) {
			mGames.add(PAD.createConfig(this));
		}
		if (mSupportTOS) {
			mGames.add(TOS.createConfig(this));
		}
		if (mSupportSango) {
			mGames.add(Sango.createConfig(this));
		}
		if (mSupportWanin) {
			mGames.add(Wanin.createConfig(this));
		}
		if (mSupportSangoku) {
			mGames.add(Sangoku.createConfig(this));
		}
		if (mSupportPADW) {
			mGames.add(PADW.createConfig(this));
		}
		if (mSupportBC) {
			mGames.add(BattleCamp.createConfig(this));
		}
		if (mSupportMASM) {
			mGames.add(MASM.createConfig(this));
		}
		if (mSupportKMA) {
			mGames.add(KMA.createConfig(this));
		}
		if (mSupportAW) {
			mGames.add(AnotherWorld.createConfig(this));
		}
	}

	/**
	 * Returns the vector field itself, not a copy, so changes made by a caller are seen by this
	 * instance; it is empty until reloadGames runs.
	 */
	public Vector<GameConfig> getGames() {
		return mGames;
	}

	/**
	 * The certificate digest from getHashKey must equal one of the two literals exactly; if the
	 * package lookup or the digest fails, the result stays empty, matches neither and gives false.
	 */
	public boolean isReleaseKey() {
		boolean mIsReleaseKey = false;
		String mKey = getHashKey();
		if (mKey.equals("kaWltSM+wUP/WtJsW6BLEoUGkK0=") || mKey.equals("x4ToTvA5AqBIgVZsL1Yadt7+rKE=")) {
			Debug.d(TAG, "release key");
			mIsReleaseKey = true;
		}
		return mIsReleaseKey;
	}

	/**
	 * Each pass of the loop overwrites the result, so with several signatures only the digest of
	 * the last one is returned, encoded as Base64 without line breaks.
	 */
	private String getHashKey() {
		String mHashKey = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				mHashKey = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		return mHashKey;
	}

	public int getDebugState() {
		return mDebug;
	}

	/**
	 * The tracker is built on the first call and then reused; it stays null when analytics was
	 * never obtained. The sample rate of 100 is the percentage of hits kept, and the local
	 * dispatch period is in seconds.
	 */
	public Tracker getTracker() {
		if(mTracker == null && mAnalytics != null){
	          mTracker = mAnalytics.newTracker(R.xml.global_tracker);
	          mTracker.setSampleRate(100d);
	          mAnalytics.setLocalDispatchPeriod(1800);
		}
		return mTracker;
	}
}
