/*
 * Requests one interstitial ad for a placement, has AdRotator preload it into PreloadCache, and
 * opens WSAdActivity to show it. loadAd first makes sure an app id is set, loading it through
 * AdLoader and coming back through the handler if needed. requestAd then posts wsinfo to the
 * server. A reply carrying wsinfo is passed to AdRotator, and a PreloadCache listener sets
 * isLoaded and calls the WSAdListener once the ad is preloaded. The instance's hash code keys its
 * PreloadCache entry. show hands that entry's extras to the activity and clears isLoaded, so
 * loadAd must run again before the next show.
 */
package com.gartetec.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdCleaner;
import com.gartetec.ads.adutils.AdConfig;
import com.gartetec.ads.adutils.AdLoader;
import com.gartetec.ads.adutils.AdRotator;
import com.gartetec.ads.adutils.PreloadCache;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.model.AdSettings;
import com.gartetec.utils.http.HttpClient;
import com.gartetec.utils.http.RequestParams;
import com.gartetec.utils.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WSAdInterstitial {
	public static final int VIDEO_MODE = 1;
	public static final int IMAGE_MODE = 2;
	public static final int BIG_MODE = 3;
	public static final int BIG_VIDEO_MODE = 4;
	private static final boolean isTestMode = AdConfig.isTestMode();

	/**
	 * Decoded once when the class loads; the static block below can replace it with the test
	 * endpoint.
	 */
	private static String serverUrl = AdConfig
			.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeWVpAUUpBRVlAXVVUHV1fVVBRSgA=");
	static {
		if (ServerConfig.useTestServer())
			serverUrl = "http://test.adserver.example/kernel/v2/interstitial/loader";
	}

	private Context context;
	private AdLoader adLoader;
	private WSAdListener listener;

	private String placementId;
	/**
	 * Key of this instance's PreloadCache entry and of its AdRotator run, taken from the identity
	 * hash code in the constructor.
	 */
	private int adHashCode = 0;

	private boolean isLoaded = false;
	private boolean isLoading = false;

	/**
	 * Bound to the Looper of the thread that builds this object; msg.obj carries the retry flag
	 * from loadAd, so AdLoader's onReady reaches requestAd on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WSLog.i("InterstitialRequestHandler start");
			Boolean retry = (Boolean) msg.obj;
			requestAd(retry);
		}
	};

	public WSAdInterstitial(Context context, String placementId) {
		AdConfig.isTestMode();
		WSLog.i("Initialize WSAdInterstitial");
		this.context = context;
		this.adLoader = new AdLoader(this.context);
		this.placementId = placementId;
		this.adHashCode = hashCode();
	}

	private void requestAd(final Boolean retry) {
		// Stops overlapping requests; every path below that ends the request clears isLoading
		// again.
		if (isLoading) {
			WSLog.e("On loading... abort loadAd request");
			return;
		} else
			isLoading = true;
		
		PreloadCache.PreloadedAd currentInterstitialAd = PreloadCache.getInstance().get(
				adHashCode);
		// A preloaded entry not yet consumed means an ad is waiting to be shown, so no request is
		// sent and the guard is released.
		if (currentInterstitialAd != null && !currentInterstitialAd.isConsumed()) {
			WSLog.d("Already loaded a interstitial ad, abort load request");
			isLoading = false;
			return;
		}
		// Reset so that the onPreloaded listener can report this new load.
		this.isLoaded = false;
		WSLog.i("Load WSAdInterstitial ad");
		RequestParams params = new RequestParams();
		this.adLoader.setPlacementId(placementId);
		params.put("wsinfo", this.adLoader.getWsInfo());
		HttpClient httpClient = new HttpClient();
		// Timeout in milliseconds.
		httpClient.setTimeout(8000);
		httpClient.request(WSAdInterstitial.serverUrl, params,
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						try {
							final JSONObject json = new JSONObject(response);
							List<NameValuePair> wsInfos = new ArrayList<NameValuePair>();
							// Only a wsinfo key counts as a usable reply; any other body goes to
							// the failure branch below.
							if (json.has("wsinfo")) {
								wsInfos.add(new NameValuePair() {

									@Override
									public String getName() {
										return "wsinfo";
									}

									@Override
									public String getValue() {
										// Read from the JSON on each call; stays null if getString
										// throws.
										String value = null;
										try {
											value = json.getString("wsinfo");
										} catch (JSONException e) {
											WSLog.e("Get WSParamKey from json error");
										}
										return value;
									}
								});
								AdRotator.getInstance().addSources(wsInfos);
								PreloadCache.getInstance().addListener(
										new PreloadCache.Listener() {

											@Override
											public void onPreloaded() {
												// Guards against a second onReceived for the same
												// load, since a listener is added on every usable
												// reply.
												if (!isLoaded) {
													isLoaded = true;
													WSLog.i("Load interstitial ad succeed");
													if (listener != null)
														listener.onReceived();
												}
											}
										});
								isLoading = false;
								AdRotator.getInstance().start(context, null,
										adHashCode, wsInfos, false,
										new AdRotator.Callback() {
											@Override
											public void onFinished() {
												// When the rotator finishes, a fresh load starts
												// with retry on.
												loadAd();
											}
										});
							} else {
								// No ad info, whether or not the reply says "success": "false".
								WSLog.i("Load interstitial ad failed : " + response);
								if (listener != null)
									listener.onFailedToReceive();
								isLoading = false;
							}
						} catch (Exception e) {
							WSLog.i("Load interstitial ad failed");
							WSLog.e("Interstitial parse JSON error", e);
							if (listener != null)
								listener.onFailedToReceive();
							isLoading = false;
						}
					}

					public void onFailure(Throwable error, String content) {
						// With retry on, the first failure retries once with retry off, and a
						// second failure is reported through onFailedToReceive.
						if (retry) {
							WSLog.d("Retry to load WSAdIntersitital ad");
							isLoading = false;
							loadAd(false);
						} else {
							isLoading = false;
							WSLog.d("Load interstitial ad failed " + error.getMessage() + ", " + content);
							if (listener != null) {
								WSLog.i("Load interstitial ad failed");
								listener.onFailedToReceive();
							}
						}
					}
				});
	}

	public void destroy() {
		WSLog.i("Destroy WSAdInterstitial ad");
		PreloadCache.PreloadedAd currentInterstitialAd = PreloadCache.getInstance().get(
				adHashCode);
		// An entry that has been consumed is left in the cache; any other entry for this hash code
		// is removed.
		if (currentInterstitialAd == null || !currentInterstitialAd.isConsumed()) {
			PreloadCache.getInstance().remove(adHashCode);
		}
		AdCleaner.getInstance().clean(context);
	}

	public boolean isReady() {
		return isLoaded;
	}

	public void loadAd() {
		loadAd(true);
	}

	public void loadAd(final Boolean retry) {
		// With an app id set, requestAd runs at once; otherwise AdLoader loads first and the
		// handler forwards the request.
		if (AdSettings.getInstance().getAppId() != null && AdSettings.getInstance().getAppId().length() != 0)
			requestAd(retry);
		else
			adLoader.load(new AdLoader.Callback() {

				@Override
				public void onReady() {
					// Only msg.obj is read by handleMessage; the what value 1 is not checked.
					Message message = handler.obtainMessage(1, retry);
					handler.sendMessage(message);
				}
			});
	}

	public void setWSAdListener(WSAdListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (!isLoaded)
			WSLog.i("Interstital ad is not ready");
		else {
			WSLog.i("Show interstitial ad");
			if (!WSAdActivity.isPopOutShowing()) {
				Intent intent = new Intent();
				// Lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, WSAdActivity.class);
				PreloadCache.PreloadedAd currentInterstitialAd = PreloadCache.getInstance()
						.get(adHashCode);
				if (currentInterstitialAd == null)
					WSLog.d("Cannot find preloaded interstitial ad");
				else {
					// Set only when an activity starts, as that activity clears it.
					WSAdActivity.setPopOutShowing();
					// Marks the entry shown, and clearing isLoaded then makes isReady false.
					PreloadCache.getInstance().get(adHashCode).setShown(true);
					intent.putExtras(currentInterstitialAd.getExtras());
					context.startActivity(intent);
					isLoaded = false;
				}
			} else {
				WSLog.i("There is another pop out ad showing,  not allow to show interstitial ad.");
			}
		}
	}
}
