/*
 * Sets up the main screen: the ad classes are initialised, a text view lists the name of each game
 * the application holds after a reload, and then four ad slots start, a house ad view, a banner,
 * an interstitial and a native ad. The banner, interstitial and native controllers are kept in
 * fields so onDestroy can close and release each of them.
 */
package jwo.monkey.autodora.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.ad.Ad;
import jwo.monkey.autodora.ad.IAd;
import jwo.monkey.autodora.ad.Native;
import jwo.monkey.autodora.ad.view.AutoDoraAdView;
import jwo.monkey.autodora.android.struct.GameConfig;

/**
 * The app's start: lists the games it knows and sets its banner, interstitial and native ad
 * controllers going.
 */
public class MainActivity extends Activity {

	private Ad mAd;
	private IAd mIAd;
	private Native mNative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The static Ad.InitAd and Native.InitAd calls run before any Ad, IAd or Native instance
		// is built below.
		Ad.InitAd(this);
		Native.InitAd(this);

		AutoDora app = (AutoDora) getApplication();
		// reloadGames runs before getGames is read; each name ends in a newline and trim drops the
		// last one.
		app.reloadGames();
		StringBuilder names = new StringBuilder();
		for (GameConfig game : app.getGames()) {
			names.append(game.mName).append('\n');
		}
		((TextView) findViewById(R.id.textview_support)).setText(names.toString().trim());

		AutoDoraAdView.Init(this);
		AutoDoraAdView.reportInstalled();
		((AutoDoraAdView) findViewById(R.id.adUnit)).loadAd("house1");

		mAd = new Ad((ViewGroup) findViewById(R.id.ad_layout), null);
		mAd.loadAd("default", 3);

		mIAd = new IAd(this, null);
		mIAd.loadAd("default", 3);
		mIAd.showAd();

		final ViewGroup container = (ViewGroup) findViewById(R.id.container);
		// The listener reads mNative, which is only assigned once this constructor returns, and
		// each load clears the container so it holds at most the newest view; a null view leaves
		// it empty.
		mNative = new Native(new Native.NativeAdListener() {
			@Override
			public void onAdLoaded() {
				View view = mNative.getNativeView();
				container.removeAllViews();
				if (view != null) {
					container.addView(view);
				}
			}

			@Override
			public void onAdClicked() {
			}
		});
		mNative.loadAd("default", 3);
	}

	@Override
	protected void onDestroy() {
		// Each controller is closed before it is released.
		mAd.close();
		mAd.releaseAd();
		mIAd.close();
		mIAd.releaseAd();
		mNative.close();
		mNative.releaseAd();
		((AutoDoraAdView) findViewById(R.id.adUnit)).destory();
		super.onDestroy();
	}
}
