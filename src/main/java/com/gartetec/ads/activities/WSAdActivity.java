/*
 * Hosts one ad view chosen by the "display" extra: landing page, crazy, expando, crazy video, or
 * interstitial. The interstitial path branches by mode and takes its preloaded web view from
 * PreloadCache by hash_code. The static flags popOutShowing and adActive are shared with callers:
 * WSAdInterstitial checks and sets popOutShowing before launching, and releaseAds clears both.
 * onCreate registers a close receiver, sends disableAdRotate for the hash code, and posts view
 * setup to a handler. onDestroy destroys the views, removes a shown interstitial from the cache,
 * sends showBanner (and reloadBanner after a landing page) for the hash code, and unregisters the
 * receiver.
 */
package com.gartetec.ads.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.gartetec.ads.WSAdInterstitial;
import com.gartetec.ads.adutils.AdRotator;
import com.gartetec.ads.adutils.BroadcastHelper;
import com.gartetec.ads.adutils.PreloadCache;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.views.CrazyVideoView;
import com.gartetec.ads.views.CrazyView;
import com.gartetec.ads.views.ExpandoView;
import com.gartetec.ads.views.InterstitialBigStaticView;
import com.gartetec.ads.views.InterstitialStaticView;
import com.gartetec.ads.views.InterstitialVideoView;
import com.gartetec.ads.views.LandingPageView;
import com.gartetec.ads.views.ProgressBarWebView;
import com.gartetec.utils.DisplayUtils;

public class WSAdActivity extends Activity {
	/**
	 * Shared by all instances; set by callers just before starting this activity and cleared in
	 * releaseAds on destroy.
	 */
	private static boolean popOutShowing = false;

	public static void setPopOutShowing() {
		WSAdActivity.popOutShowing = true;
	}

	private BroadcastReceiver closeReceiver;
	private InterstitialStaticView staticView;
	private InterstitialVideoView videoView;
	private ExpandoView expandoView;
	private CrazyView crazyView;
	private CrazyVideoView crazyVideoView;
	private LandingPageView landingPageView;
	/**
	 * From the hash_code extra; 0 means no owner, so onCreate and onDestroy send no broadcasts.
	 */
	private int hashCode;
	/**
	 * Set only by showLandingPage; makes onDestroy also send reloadBanner.
	 */
	private boolean rotateDisabled = false;
	/**
	 * Cleared only when the close broadcast finishes the activity; releaseAds then leaves
	 * AdRotator running.
	 */
	private boolean keepAlive = true;
	private InterstitialBigStaticView bigStaticView;

	private void showLandingPage(Bundle extras) {
		try {
			// A landing page is always locked to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			rotateDisabled = true;
			String url = extras.getString("url");
			landingPageView = new LandingPageView(this);
			// The black no-title theme applies only when the ad is not transparent.
			if (extras.getBoolean("transparent", false))
				landingPageView.setTransparent(true);
			else
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			if (extras.getBoolean("toolbar", false))
				landingPageView.setToolBarVisibility(true);
			if (extras.getBoolean("close_button", false))
				landingPageView.setCloseButtonVisibility(true);
			// A missing duration extra gives 0.
			landingPageView.setDuration(extras.getInt("duration", 0));
			landingPageView.loadURL(url);
			setContentView(landingPageView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			WSLog.w("Create landingpage ad exception", e);
		}
	}

	public static void resetPopOutState() {
		popOutShowing = false;
		adActive = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is swallowed while the shown static view's getReciprocal() is positive; the
		// big static view is checked first, and any other key or view goes to the default
		// dispatch.
		boolean handled;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& bigStaticView != null) {
			if (bigStaticView.getReciprocal() > 0)
				handled = true;
			else
				handled = super.dispatchKeyEvent(event);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& staticView != null) {
			if (staticView.getReciprocal() > 0)
				handled = true;
			else
				handled = super.dispatchKeyEvent(event);
		} else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}

	private void showCrazy(Bundle extras) {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			String url = extras.getString("url");
			crazyView = new CrazyView(this);
			if (extras.getBoolean("transparent", false))
				crazyView.setTransparent(true);
			else
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			if (extras.getBoolean("close_button", false))
				crazyView.setCloseButtonVisibility(true);
			crazyView.setDuration(extras.getInt("duration", 0));
			crazyView.loadURL(url);
			setContentView(crazyView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			WSLog.w("Create crazy ad exception", e);
		}
	}

	/**
	 * Shared by all instances; set from outside through setAdActive and cleared with
	 * popOutShowing.
	 */
	private static boolean adActive = false;

	public static void setAdActive() {
		adActive = true;
	}

	private void showCrazyVideo(Bundle extras) {
		try {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			int mode = extras.getInt("mode", CrazyVideoView.VIDEO_MODE);
			int position = extras.getInt("position", Gravity.BOTTOM);
			// Gravity joins horizontal centring with the position extra; the default BOTTOM gives
			// CENTER_HORIZONTAL | BOTTOM.
			getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL
					| position;
			crazyVideoView = new CrazyVideoView(this, position, mode);
			// At the top, the window is 30 dp taller than the view's expando height; at any other
			// position it matches the view exactly.
			if (position == Gravity.TOP) {
				getWindow().setLayout(
						crazyVideoView.getExpandoWidth(),
						crazyVideoView.getExpandoHeight()
								+ (int) DisplayUtils.dpToPx(30.0F, this));
			} else
				getWindow().setLayout(crazyVideoView.getExpandoWidth(),
						crazyVideoView.getExpandoHeight());
			// Touches outside the window go to the windows behind it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			// Touches outside the window are also reported to it as outside events.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			crazyVideoView
					.setOnFullScreenButtonClickListener(new CrazyVideoView.FullScreenButtonClickListener() {

						@Override
						public void onFullScreenButtonClick() {
							// The window is resized to the view's current size without the 30 dp
							// added for the top position.
							getWindow().setLayout(
									crazyVideoView.getExpandoWidth(),
									crazyVideoView.getExpandoHeight());
						}
					});
			if (extras.containsKey("video_url"))
				crazyVideoView.setVideoURL(extras.getString("video_url"));
			crazyVideoView.setDuration(extras.getInt("duration", 0));
			crazyVideoView.loadVideoPreviewImage(extras.getString("image_url"));
			crazyVideoView.setJson(extras.getString("json"));
			setContentView(crazyVideoView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			WSLog.w("Create expando ad exception", e);
		}
	}

	private void showExpando(Bundle extras) {
		try {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			int mode = extras
					.getInt("mode", ExpandoView.VIDEO_MODE);
			int position = extras.getInt("position", Gravity.BOTTOM);
			// Same window placement as showCrazyVideo: CENTER_HORIZONTAL combined with the
			// position extra, BOTTOM by default.
			getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL
					| position;
			expandoView = new ExpandoView(this, position, mode);
			// As in showCrazyVideo, only the top position adds 30 dp to the window height.
			if (position == Gravity.TOP) {
				getWindow().setLayout(
						expandoView.getExpandoWidth(),
						expandoView.getExpandoHeight()
								+ (int) DisplayUtils.dpToPx(30.0F, this));
			} else
				getWindow().setLayout(expandoView.getExpandoWidth(),
						expandoView.getExpandoHeight());
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			expandoView
					.setOnFullScreenButtonClickListener(new ExpandoView.FullScreenListener() {

						@Override
						public void onFullScreenToggled() {
							// Keeps the window matched to the view's expando size when full screen
							// is toggled.
							getWindow().setLayout(
									expandoView.getExpandoWidth(),
									expandoView.getExpandoHeight());
						}
					});
			if (extras.containsKey("video_url"))
				expandoView.setVideoURL(extras.getString("video_url"));
			expandoView.setDuration(extras.getInt("duration", 0));
			// Unlike showCrazyVideo, no json extra is passed to this view.
			expandoView.loadVideoPreviewImage(extras.getString("image_url"));
			setContentView(expandoView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			WSLog.w("Create expando ad exception", e);
		}
	}

	public static boolean isAdActive() {
		return adActive;
	}

	/**
	 * Needs impression_id, appid and a non-zero hash_code; if any is missing, or no cache entry
	 * exists for that hash code, the activity finishes at once.
	 */
	private void showInterstitial(Bundle extras) {
		int mode = extras.getInt("mode");
		String impressionId = extras.getString("impression_id");
		String appId = extras.getString("appid");
		int currentHashCode = extras.getInt("hash_code");
		if (impressionId == null || appId == null || currentHashCode == 0) {
			WSLog.e("appid or impression parameter is null");
			finish();
		} else {
			PreloadCache.PreloadedAd currentInterstitialAd = PreloadCache.getInstance().get(
					currentHashCode);
			if (currentInterstitialAd == null) {
				WSLog.d("Getting null PreloadedInterstitialAd");
				finish();
			} else if (mode == WSAdInterstitial.VIDEO_MODE) {
				try {
					setTheme(android.R.style.Theme_Translucent_NoTitleBar);
					ProgressBarWebView webView = currentInterstitialAd
							.getWebView();
					if (webView == null) {
						WSLog.e("Getting null with webview");
						// Returns before markShown, so no impression is recorded for this ad, and
						// finishes, so no empty activity stays open.
						finish();
						return;
					}
					videoView = new InterstitialVideoView(this, webView,
							extras.getInt("minimum_view_seconds"),
							WSAdInterstitial.VIDEO_MODE);
					getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);

					videoView.setVideoURL(extras.getString("video_url"));
					videoView
							.loadVideoPreviewImage(extras.getString("image_url"));
					setContentView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				} catch (Exception e) {
					WSLog.w("Create interstitial video ad exception", e);
				}
				// markShown runs after the try block, so it also runs when building the view
				// threw.
				PreloadCache.getInstance().markShown(appId, impressionId);
			} else if (mode == WSAdInterstitial.IMAGE_MODE) {
				try {
					setTheme(android.R.style.Theme_Translucent_NoTitleBar);
					ProgressBarWebView webView = currentInterstitialAd
							.getWebView();
					if (webView == null) {
						WSLog.e("Getting null with webview");
						finish();
						return;
					}
					staticView = new InterstitialStaticView(this,
							webView, 
							extras.getInt("minimum_view_seconds"),
							WSAdInterstitial.IMAGE_MODE);
					setContentView(staticView, new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				} catch (Exception e) {
					WSLog.w("Create interstitial view ad exception", e);
				}
				PreloadCache.getInstance().markShown(appId, impressionId);
			} else if (mode == WSAdInterstitial.BIG_MODE) {
				try {
					setTheme(android.R.style.Theme_Translucent_NoTitleBar);
					// In big mode the cached web view is only checked for presence; the view loads
					// the "url" extra instead.
					if (currentInterstitialAd.getWebView() == null) {
						WSLog.e("Getting null with webview");
						finish();
						return;
					}
					bigStaticView = new InterstitialBigStaticView(this,
							extras.getString("url"),
							extras.getInt("minimum_view_seconds"),
							WSAdInterstitial.BIG_MODE);
					setContentView(bigStaticView, new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				} catch (Exception e) {
					WSLog.w("Create interstitial view ad exception", e);
				}
				PreloadCache.getInstance().markShown(appId, impressionId);
			} else if (mode == WSAdInterstitial.BIG_VIDEO_MODE) {
				try {
					setTheme(android.R.style.Theme_Translucent_NoTitleBar);
					ProgressBarWebView webView = currentInterstitialAd
							.getWebView();
					if (webView == null) {
						WSLog.e("Getting null with webview");
						finish();
						return;
					}
					videoView = new InterstitialVideoView(this,
							webView,
							extras.getInt("minimum_view_seconds"),
							WSAdInterstitial.BIG_VIDEO_MODE,
							extras.getString("video_position"));
					getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					videoView.setVideoURL(extras.getString("video_url"));
					videoView
							.loadVideoPreviewImage(extras.getString("image_url"));
					setContentView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				} catch (Exception e) {
					WSLog.w("Create interstitial big video ad exception", e);
				}
				PreloadCache.getInstance().markShown(appId, impressionId);
			} else {
				// A mode outside the four constants closes the activity.
				finish();
			}
		}
	}

	public static boolean isPopOutShowing() {
		return WSAdActivity.popOutShowing;
	}

	private BroadcastReceiver registerCloseReceiver() {
		// The close broadcast finishes this activity and clears keepAlive, so the AdRotator stop
		// in releaseAds is skipped.
		return new BroadcastHelper(this).register("closeAllWSAdActivity",
				new BroadcastHelper.OnBroadcastListener() {

					@Override
					public void onBroadcast() {
						keepAlive = false;
						finish();
					}
				});

	}

	private void releaseAds() {
		// Clears both shared flags so that the next pop out can be shown.
		WSAdActivity.resetPopOutState();
		if (landingPageView != null)
			landingPageView.destroy();
		if (crazyView != null)
			crazyView.destroy();
		if (crazyVideoView != null)
			crazyVideoView.destroy();
		if (bigStaticView != null)
			bigStaticView.destroy();
		if (expandoView != null)
			expandoView.destroy();
		if (staticView != null) {
			// Only the static and video interstitial views remove the cache entry for this hash
			// code.
			staticView.destroy();
			unloadInterstitial();
		}
		if (videoView != null) {
			videoView.destroy();
			unloadInterstitial();
		}
		// Stops rotation unless the close broadcast ended the activity.
		if (keepAlive && AdRotator.getInstance().isRunning())
			AdRotator.getInstance().stop();
	}

	private void unloadInterstitial() {
		PreloadCache.PreloadedAd currentInterstitialAd = PreloadCache.getInstance().get(
				hashCode);
		// The entry is looked up before removal, so a second call finds none and does nothing.
		if (currentInterstitialAd != null) {
			PreloadCache.getInstance().remove(hashCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WSLog.d("WSAdActivity onCreate");
		try {
			this.closeReceiver = registerCloseReceiver();
			final Bundle extras = getIntent().getExtras();
			final String display = extras.getString("display");
			this.hashCode = extras.getInt("hash_code");
			// A hash code of 0 sends no broadcast.
			if (hashCode != 0)
				BroadcastHelper.send(this, this.hashCode, "disableAdRotate");
			// Created on the main thread, so the chosen show method runs on it after onCreate
			// returns.
			Handler handle = new Handler();
			handle.post(new Runnable() {
				@Override
				public void run() {
					// An unknown display value sets no content.
					if (display.equals("landing_page"))
						showLandingPage(extras);
					else if (display.equals("crazy"))
						showCrazy(extras);
					else if (display.equals("expando"))
						showExpando(extras);
					else if (display.equals("interstitial"))
						showInterstitial(extras);
					else if (display.equals("crazy_video"))
						showCrazyVideo(extras);
				}
			});
		} catch (Exception e) {
			WSLog.w("Create WSAd exception", e);
		}

	}

	@Override
	protected void onDestroy() {
		WSLog.v("Destroy WSAdAcitivty");
		releaseAds();
		// Both broadcasts are sent only when a hash code was given; reloadBanner follows only a
		// landing page.
		if (hashCode != 0) {
			BroadcastHelper.send(this, hashCode, "showBanner");
			if (rotateDisabled)
				BroadcastHelper.send(this, hashCode, "reloadBanner");
		}
		// Null when registration threw in onCreate, so no receiver is unregistered.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			WSLog.v("Unregister disable ad rotate broadcast receiver");
		}
		super.onDestroy();
	}
}
