/*
 * Wraps one SDK native object per load call. load destroys the previous object, builds a new one
 * and fetches it, and the listener reports success or failure only for the current object. getView
 * maps the fetched assets (headline, summary, source, image or video, call to action, branding
 * logo) into a freshly inflated layout. It then registers that view with the SDK for tracking.
 * destroy releases the SDK object and clears isLoaded, after which getView returns null.
 */
package jwo.monkey.autodora.ad.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.ad.AdItem;
import jwo.monkey.autodora.ad.AdStateListener;
import jwo.monkey.autodora.common.Debug;

public class YahooNativeAd extends NativeAd {

	private final static String TAG = "YahooNativeAd";
	/**
	 * Null before load and after destroy; onFetched and onError compare against it so objects that
	 * were replaced are ignored.
	 */
	private FlurryAdNative mYahooNativeAd = null;

	public YahooNativeAd(Activity activity, AdStateListener listener) {
		super(activity, listener);
	}

	@Override
	public void destroy() {
		isLoaded = false;
		if (mYahooNativeAd != null) {
			// Once destroyed, the old object no longer matches mYahooNativeAd, so its callbacks
			// fail the identity checks.
			mYahooNativeAd.destroy();
			mYahooNativeAd = null;
		}
	}

	@Override
	public void load(final AdItem item) {
		Debug.d(TAG, "loadYahooNative start");
		if (mActivity == null) {
			if (mAdStateListener != null) {
				mAdStateListener.onFailedToLoad("YAHOO");
			}
		} else {
			// An earlier SDK object is destroyed before it is replaced. The SDK object receives the
			// application context. The activity is kept only for inflating views.
			destroy();
			mYahooNativeAd = new FlurryAdNative(
					mActivity.getApplicationContext(), item.mId);
			mYahooNativeAd.setListener(new FlurryAdNativeListener() {

				@Override
				public void onFetched(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onFetched]");
					if (mYahooNativeAd != null && mYahooNativeAd == nativeAd) {
						isLoaded = true;
						if (mAdStateListener != null) {
							mAdStateListener.onLoaded("YAHOO");
						}
					}
				}

				@Override
				public void onShowFullscreen(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onShowFullscreen]");
				}

				@Override
				public void onCloseFullscreen(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onCloseFullscreen]");
				}

				@Override
				public void onAppExit(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onAppExit]");
				}

				@Override
				public void onClicked(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onClicked]");
					// Forwarded to the caller's onAdClick, which Native relays to its own
					// listener.
					if (mAdStateListener != null) {
						mAdStateListener.onAdClick();
					}
				}

				@Override
				public void onImpressionLogged(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onImpressionLogged]");
				}

				@Override
				public void onExpanded(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onExpanded]");
				}

				@Override
				public void onCollapsed(FlurryAdNative nativeAd) {
					Debug.d(TAG, "[onCollapsed]");
				}

				// Every error type of the current object is reported as a load failure, including
				// errors that arrive after onFetched. As in onFetched, stale objects are ignored.
				@Override
				public void onError(FlurryAdNative nativeAd, FlurryAdErrorType errorType,
						int errorCode) {
					if (mYahooNativeAd != null && mYahooNativeAd == nativeAd && mAdStateListener != null) {
						mAdStateListener.onFailedToLoad("YAHOO");
					}
					Debug.d(TAG, "loadYahooNative onError");
				}

			});
			// fetchAd runs after setListener, so onFetched or onError for this object reaches the
			// listener.
			mYahooNativeAd.fetchAd();
			Debug.d(TAG, "loadYahooNative end");
		}
	}

	@Override
	public View getView() {
		Debug.d(TAG, "getYahooNative");
		View nativeview = null;
		// With no SDK object the method returns null. Otherwise a new view is inflated on each
		// call.
		if (mYahooNativeAd == null) {

		} else {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			nativeview = inflater.inflate(
					R.layout.view_yahoo_nativead, null);

			TextView title = (TextView) nativeview
					.findViewById(R.id.nativeAdTitle);
			TextView text = (TextView) nativeview
					.findViewById(R.id.nativeAdBody);
			ViewGroup mainImageContainer = (ViewGroup) nativeview
					.findViewById(R.id.native_main_container);
			ImageView mainImage = (ImageView) nativeview
					.findViewById(R.id.native_main_image);
			ImageView iconImage = (ImageView) nativeview
					.findViewById(R.id.nativeAdIcon);
			ViewGroup sponsorContianer = (ViewGroup) nativeview
					.findViewById(R.id.nativeAdSponsorLayout);
			Button nativeAdCallToAction = (Button) nativeview
					.findViewById(R.id.nativeAdCallToAction);

			TextView advertiser = (TextView) nativeview
					.findViewById(R.id.nativeAdAdvertiser);

			// Assets are looked up by name and may be null when the ad lacks them, so the uses
			// below test them before loading.
			FlurryAdNativeAsset headlineAsset = mYahooNativeAd
					.getAsset("headline");
			FlurryAdNativeAsset summaryAsset = mYahooNativeAd
					.getAsset("summary");
			FlurryAdNativeAsset sourceAsset = mYahooNativeAd
					.getAsset("source");
			FlurryAdNativeAsset sponsoredImageUrl = mYahooNativeAd
					.getAsset("secHqBrandingLogo");
			FlurryAdNativeAsset secImageAsset = mYahooNativeAd
					.getAsset("secImage");

			FlurryAdNativeAsset secHqImageAsset;
			FlurryAdNativeAsset ctaAsset = mYahooNativeAd
					.getAsset("callToAction");
			mYahooNativeAd.getAsset("secRatingImg");
			mYahooNativeAd.getAsset("secHqRatingImg");
			mYahooNativeAd.getAsset("appCategory");

			// A video ad loads its video into the container and hides the still-image view.
			// Otherwise the high-quality image goes into that view when both exist.
			if (mYahooNativeAd.isVideoAd()) {
				Debug.d(TAG, "main image is video");
				FlurryAdNativeAsset videoUrlAsset = mYahooNativeAd
						.getAsset("videoUrl");
				videoUrlAsset.loadAssetIntoView(mainImageContainer);
				mainImageContainer.requestLayout();
				if (mainImage != null) {
					mainImage.setVisibility(View.GONE);
				}
			} else {
				Debug.d(TAG, "main image is image");
				secHqImageAsset = mYahooNativeAd.getAsset("secHqImage");
				if (mainImage != null && secHqImageAsset != null) {
					secHqImageAsset.loadAssetIntoView(mainImage);
				}
			}

			if (title != null && headlineAsset != null) {
				title.setText(headlineAsset.getValue());
			}

			if (text != null && summaryAsset != null) {
				text.setText(summaryAsset.getValue());
			}

			if (iconImage != null && secImageAsset != null) {
				Debug.d(TAG, "icon image:" + secImageAsset.getValue());
				secImageAsset.loadAssetIntoView(iconImage);
			}

			// With a call-to-action asset the button shows its text; without one it is hidden.
			if (nativeAdCallToAction != null && ctaAsset != null) {
				nativeAdCallToAction.setText(ctaAsset.getValue());
				nativeAdCallToAction.setVisibility(View.VISIBLE);
			} else {
				nativeAdCallToAction.setVisibility(View.GONE);
				Debug.d(TAG, "CTA is null");
			}

			// A new ImageView for the branding logo is added to the sponsor container. Because the
			// layout is freshly inflated, each view gets one logo.
			if (sponsorContianer != null && sponsoredImageUrl != null) {
				RelativeLayout.LayoutParams paramsSponsor = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ImageView sponsorView = new ImageView(mActivity);
				sponsorContianer.addView(sponsorView, paramsSponsor);
				sponsoredImageUrl.loadAssetIntoView(sponsorView);
			}

			if (advertiser != null && sourceAsset != null) {
				advertiser.setText(sourceAsset.getValue());
			}

			// Removing before setting leaves only the newest view registered with the SDK when
			// getView is called repeatedly.
			mYahooNativeAd.removeTrackingView();
			mYahooNativeAd.setTrackingView(nativeview);
		}
		return nativeview;
	}
}
