/*
 * Wraps one SDK native request per load call. load replaces any earlier request, the listener
 * accepts callbacks only from the current request, and a non-null content object marks success.
 * getView then reads text and image URLs from that JSON content into an inflated layout and
 * downloads the image on a background task. Clicks on the image or the button go both to the SDK
 * and to the AdStateListener.
 */
package jwo.monkey.autodora.ad.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAdViewListener;
import com.taiwanmobile.pt.adp.view.TWMNativeAd;

import java.io.InputStream;
import java.net.URL;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.ad.AdItem;
import jwo.monkey.autodora.ad.AdStateListener;
import jwo.monkey.autodora.common.Debug;

import org.json.JSONException;
import org.json.JSONObject;

public class TANativeAd extends NativeAd {
	private static final String TAG = "TANativeAd";

	/**
	 * Null before load and after destroy; callbacks compare against it so stale requests are
	 * ignored.
	 */
	private TWMNativeAd mTANativeAd;

	public TANativeAd(Activity activity, AdStateListener listener) {
		super(activity, listener);
	}

	@Override
	public void destroy() {
		isLoaded = false;
		if (mTANativeAd != null) {
			mTANativeAd.stopLoading();
			mTANativeAd = null;
		}
	}

	@Override
	public void load(final AdItem item) {
		Debug.d(TAG, "loadTAMediaNative start");
		if (mActivity == null) {
			if (mAdStateListener != null) {
				mAdStateListener.onFailedToLoad("TA");
			}
		} else {
			// An earlier request is stopped before it is replaced.
			destroy();
			// A constructor failure is reported as a load failure, and nothing further is set up.
			try {
				mTANativeAd = new TWMNativeAd(mActivity, item.mId);
			} catch (Exception e1) {
				if (mAdStateListener != null) {
					mAdStateListener.onFailedToLoad("TA");
				}
				Debug.d(TAG, "loadTAMediaNative fail");
				return;
			}
			mTANativeAd.setAdListener(new TWMAdViewListener() {

				@Override
				public void onDismissScreen(TWMAd ad) {

				}

				@Override
				public void onFailedToReceiveAd(TWMAd ad,
						TWMAdRequest.ErrorCode errorCode) {
					// As in onReceiveAd, a replaced or destroyed request is not reported.
					if (ad == mTANativeAd && mTANativeAd != null && mAdStateListener != null) {
						mAdStateListener.onFailedToLoad("TA");
					}
					Debug.d(TAG, "loadTAMediaNative onFailedToReceiveAd");
				}

				@Override
				public void onLeaveApplication(TWMAd ad) {

				}

				@Override
				public void onPresentScreen(TWMAd ad) {

				}

				@Override
				public void onReceiveAd(TWMAd ad) {
					if (ad == mTANativeAd && mTANativeAd != null) {
						JSONObject adContent = mTANativeAd
								.getNativeAdContent();
						// An ad received without native content counts as a failure, so isLoaded
						// stays false and the caller moves to its next entry.
						if (adContent == null) {
							if (mAdStateListener != null) {
								mAdStateListener
										.onFailedToLoad("TA");
							}
						} else {
							isLoaded = true;
							if (mAdStateListener != null) {
								mAdStateListener.onLoaded("TA");
							}
							Debug.d(TAG, "loadTAMediaNative loaded");
						}
					}
				}

			});
			// The listener is set before loadAd so that results of this request reach it.
			mTANativeAd.loadAd(new TWMAdRequest());
			Debug.d(TAG, "loadTAMediaNative end");
		}

	}

	@Override
	public View getView() {
		// Returns null when there is no request or no content. Otherwise every call inflates a new
		// view.
		View nativeview = null;
		Debug.d(TAG, "getTAMediaNative");
		if (mTANativeAd != null) {

			JSONObject adContent = mTANativeAd.getNativeAdContent();
			if (adContent != null) {
				View.OnClickListener onclicklistener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// handleClick runs first, then the caller is told. The null check covers a
						// click that arrives after destroy.
						if (mTANativeAd != null) {
							mTANativeAd.handleClick();
						}
						if (mAdStateListener != null) {
							mAdStateListener.onAdClick();
						}
					}
				};

				LayoutInflater inflater = (LayoutInflater) mActivity
						.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so the root's layout_ attributes are not applied
				// until the caller places it in a container.
				nativeview = inflater.inflate(
						R.layout.view_ta_nativead, null);
				TextView nativeAdTitle = (TextView) nativeview
						.findViewById(R.id.nativeAdTitle);
				TextView nativeAdBody = (TextView) nativeview
						.findViewById(R.id.nativeAdBody);
				ImageView nativeImage = (ImageView) nativeview
						.findViewById(R.id.nativeAdMedia);
				Button nativeAdCallToAction = (Button) nativeview
						.findViewById(R.id.nativeAdCallToAction);

				// getString throws JSONException for a missing key. That skips the remaining
				// fields, but the click listeners below are still attached.
				try {
					nativeAdTitle.setText(adContent.getString("LONGSUBJECT"));
					nativeAdBody.setText(adContent.getString("BODY"));
					nativeAdCallToAction.setText(adContent
							.getString("SHORTSUBJECT"));
					// The larger image wins: 1280x720 is used when present and non-empty, else
					// 960x640, else the image view keeps what the layout gives it.
					if (!adContent.isNull("IMAGE1280X720")
							&& !TextUtils.isEmpty(adContent
									.getString("IMAGE1280X720"))) {
						new ImageTask(nativeImage).execute(adContent
								.getString("IMAGE1280X720"));
					} else if (!adContent.isNull("IMAGE960X640")
							&& !TextUtils.isEmpty(adContent
									.getString("IMAGE960X640"))) {
						new ImageTask(nativeImage).execute(adContent
								.getString("IMAGE960X640"));
					}
				} catch (JSONException e) {
					Debug.d(TAG, "JSONException", e);
				}
				nativeImage.setOnClickListener(onclicklistener);
				nativeAdCallToAction.setOnClickListener(onclicklistener);
			}

		}
		return nativeview;
	}

	/**
	 * Downloads one bitmap off the UI thread, then sets it on the view on the UI thread in
	 * onPostExecute.
	 */
	private class ImageTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView mImageView = null;

		public ImageTask(ImageView iv) {
			mImageView = iv;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download returns null and leaves the view unchanged.
			if (result != null) {
				mImageView.setImageBitmap(result);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			try {
				URL url = new URL(params[0]);
				// try-with-resources closes the stream even when decoding fails. Any exception,
				// including a malformed URL, is logged and yields null.
				try (InputStream in = url.openStream()) {
					bm = BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				Debug.d(TAG, "Exception:", e);
			}
			return bm;
		}
	}

}
