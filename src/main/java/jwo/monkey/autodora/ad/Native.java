/*
 * Loads one native ad at a time from a remote ad script, trying its entries until one loads or the
 * retry budget runs out. Every step runs as a message on a Handler bound to the constructing
 * thread's looper. MSG_LOAD_AD starts a pass over the script, and MSG_CHANGE_AD drops the current
 * ad and moves to the next entry; provider callbacks feed back in through changeAd. The activity
 * is shared statically, so InitAd must run before loading. loadAd(String, int) resets state and
 * queues the first pass, after which callers wait for onAdLoaded or poll isLoaded, then call
 * getNativeView.
 */
package jwo.monkey.autodora.ad;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import jwo.monkey.autodora.ad.nativead.NativeAd;
import jwo.monkey.autodora.ad.nativead.TANativeAd;
import jwo.monkey.autodora.ad.nativead.YahooNativeAd;
import jwo.monkey.autodora.common.Debug;

public class Native {

	private static final String TAG = "Native";

	/**
	 * Shared by every instance; while it is null, each provider attempt falls through to changeAd
	 * and the next entry.
	 */
	private static Activity mActivity = null;

	private static final int MSG_LOAD_AD = 1;
	private static final int MSG_CHANGE_AD = 2;
	private static final int AD_VIEW_ID = 5566;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread running the
	 * constructor, which must have one. Messages that arrive after close are dropped by the
	 * requestClose check.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (!requestClose) {
				switch (msg.what) {
				case MSG_LOAD_AD:
					releaseAd();
					loadAd();
					break;
				case MSG_CHANGE_AD:
					releaseAd();
					// Stepping past the last entry ends the pass: a fresh MSG_LOAD_AD starts
					// another pass at once and counts one retry. Otherwise the next entry is tried
					// immediately.
					mAdScript.next();
					if (mAdScript.isEof()) {
						mHandler.removeMessages(MSG_LOAD_AD);
						mHandler.sendEmptyMessage(MSG_LOAD_AD);
						mRetryCount++;
					} else {
						loadAdImpl();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	public interface NativeAdListener {

		public void onAdLoaded();

		public void onAdClicked();
	}

	private NativeAdListener mNativeAdListener = null;

	public static void InitAd(Activity activity) {
		mActivity = activity;
	}

	private NativeAd mNativeAd = null;
	private AdScript mAdScript = null;
	/**
	 * Passes allowed after the first. loadAd stops once mRetryCount exceeds it, so with 3 the
	 * script is walked at most four times (counts 0 through 3).
	 */
	private int mMaxRetryCount = 3;
	private int mRetryCount = 0;
	private boolean requestClose = false;
	private boolean isLoaded = false;
	private boolean isInited = false;

	public Native(NativeAdListener adlistener) {
		mNativeAdListener = adlistener;
		mAdScript = new AdScript("https://ads.example/native.json",
				new AdScriptListener() {

					@Override
					public void onScriptLoaded() {
						// Pending steps are dropped so a pass starts at once with the fresh
						// script, cutting short the delay that loadAd queued.
						mHandler.removeMessages(MSG_CHANGE_AD);
						mHandler.removeMessages(MSG_LOAD_AD);
						mHandler.sendEmptyMessage(MSG_LOAD_AD);
					}
				});
		// Built-in fallback locations used until the remote script is loaded
		if (!isInited) {
			ArrayList<AdGroup> ags = new ArrayList<AdGroup>();
			AdGroup ag = new AdGroup();
			// Items of type FB match neither TA nor YAHOO in loadAdImpl, so these entries take the
			// branch that flags them as used and moves on.
			ag.addItem(new AdItem("FB", "FB_PLACEMENT_ID_PLACEHOLDER", 100));
			ags.add(ag);
			mAdScript.addLocation("chinese", ags);
			
			ags = new ArrayList<AdGroup>();
			ag = new AdGroup();
			ag.addItem(new AdItem("FB", "FB_PLACEMENT_ID_PLACEHOLDER", 100));
			ags.add(ag);
			mAdScript.addLocation("default", ags);
			isInited = true;
		}
		mAdScript.load();
	}

	public void close() {
		// Queued steps are removed, and any that still reach the handler are ignored until
		// loadAd(String, int) clears the flag.
		requestClose = true;
		mHandler.removeMessages(MSG_CHANGE_AD);
		mHandler.removeMessages(MSG_LOAD_AD);
	}

	private View getNative() {
		Debug.d(TAG, "getNative");
		View nativeview = null;
		if (mNativeAd != null) {
			if (mNativeAd.isLoaded()) {
				nativeview = mNativeAd.getView();
			}
		}
		return nativeview;
	}

	private void loadTAMediaNative(final AdItem item) {
		Debug.d(TAG, "loadTAMediaNative start");
		// On devices whose model starts with either prefix, this provider is never tried and
		// control passes to the next entry.
		if (Build.MODEL.startsWith("Lenovo")
				|| Build.MODEL.startsWith("ALCATEL")) {
			changeAd();
			Debug.d(TAG, "loadTAMediaNative fail");
		} else {
			if (mActivity == null) {
				changeAd();
			} else {
				mNativeAd = new TANativeAd(mActivity,
						new AdStateListener() {

							@Override
							public void onLoaded(String type) {
								isLoaded = true;
								if (mNativeAdListener != null) {
									mNativeAdListener.onAdLoaded();
								}
								Debug.d(TAG, "loadTAMediaNative loaded");
							}

							@Override
							public void onFailedToLoad(String type) {
								// changeAd only queues the move to the next entry; it does not
								// load immediately. The failed type and id are then flagged as
								// used in the script.
								changeAd();
								mAdScript.setUsedAll(item.mAdType,
										item.mId, true);
								Debug.d(TAG, "loadTAMediaNative fail");
							}

							@Override
							public void onAllFailedToLoad() {

							}

							@Override
							public void onAdClick() {
								if (mNativeAdListener != null) {
									mNativeAdListener.onAdClicked();
								}
							}

							@Override
							public void onAdShow() {
								
							}
						});
				mNativeAd.load(item);
				Debug.d(TAG, "loadTAMediaNative end");
			}

		}
	}

	private void loadYahooNative(final AdItem item) {

		Debug.d(TAG, "loadYahooNative start");
		if (mActivity == null) {
			changeAd();
		} else {
			mNativeAd = new YahooNativeAd(mActivity,
					new AdStateListener() {

						@Override
						public void onLoaded(String type) {
							isLoaded = true;
							if (mNativeAdListener != null) {
								mNativeAdListener.onAdLoaded();
							}
							Debug.d(TAG, "loadYahooNative loaded");
						}

						@Override
						public void onFailedToLoad(String type) {
							changeAd();
							mAdScript.setUsedAll(item.mAdType,
									item.mId, true);
							Debug.d(TAG, "loadYahooNative fail");
						}

						@Override
						public void onAllFailedToLoad() {

						}

						@Override
						public void onAdClick() {
							if (mNativeAdListener != null) {
								mNativeAdListener.onAdClicked();
							}
						}

						@Override
						public void onAdShow() {
							
						}
					});
			mNativeAd.load(item);
			Debug.d(TAG, "loadYahooNative end");
		}
	}

	/**
	 * Set by a provider's onLoaded and cleared by loadAd(String, int).
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	public View getNativeView() {
		Debug.d(TAG, "showAd");
		View v = null;
		// Both flags are checked because the provider's own flag drops to false when it is
		// destroyed. Each call builds a new view through the provider.
		if (isLoaded &&  mNativeAd != null && mNativeAd.isLoaded()) {
			v = getNative();
		}
		return v;
	}

	public void loadAd(String location, int retry_count) {
		mRetryCount = 0;
		mMaxRetryCount = retry_count;
		mAdScript.setLocation(location);
		mAdScript.resetAll();
		requestClose = false;
		isLoaded = false;
		mHandler.removeMessages(MSG_LOAD_AD);
		// With an expired cache, the first pass waits 5000 ms, which leaves onScriptLoaded time to
		// replace it with an immediate start. Otherwise the pass starts now.
		if (mAdScript.isCacheExpired()) {
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD,
					5000);
		} else {
			mHandler.sendEmptyMessage(MSG_LOAD_AD);
		}
	}

	private void loadAd() {
		if (mRetryCount > mMaxRetryCount) {
			mHandler.removeMessages(MSG_CHANGE_AD);
			mHandler.removeMessages(MSG_LOAD_AD);
			releaseAd();
		} else {
			// wrap is called at the start of every pass, before an entry is picked.
			mAdScript.wrap();
			loadAdImpl();
		}
	}

	private void loadAdImpl() {
		// A pass that has no entry left waits 1000 ms before the next pass and counts one retry,
		// unlike the immediate restart in MSG_CHANGE_AD.
		if (mAdScript.isEof()) {
			mHandler.removeMessages(MSG_LOAD_AD);
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 1000);
			mRetryCount++;
		} else {
			AdItem item = mAdScript.getRandomItem();
			if (item == null) {
				Debug.d(TAG, "item: null");
				changeAd();
			} else {
				Debug.d(TAG, "type:" + item.mAdType);
				Debug.d(TAG, "id:" + item.mId);
				Debug.d(TAG, "weight:" + item.mWeight);
				// The type string picks the provider; any other type is flagged as used and the
				// next entry is tried.
				if (item.mAdType.equals("TA")) {
					loadTAMediaNative(item);
				} else if (item.mAdType.equals("YAHOO")) {
					loadYahooNative(item);
				} else {
					Debug.d(TAG, "MSG_CHANGE_AD 1:");
					changeAd();
					mAdScript.setUsedAll(item.mAdType, item.mId, true);
				}
			}
		}
	}

	public void releaseAd() {
		if (mNativeAd != null) {
			// After release, getNativeView returns null until another load succeeds.
			mNativeAd.destroy();
			mNativeAd = null;
		}
	}

	private void changeAd() {
		mHandler.removeMessages(MSG_CHANGE_AD);
		mHandler.sendEmptyMessage(MSG_CHANGE_AD);
	}
}
