/*
 * Wraps a Facebook Audience Network native ad behind the NativeAd base class. load builds a fresh
 * SDK ad for the item's placement ID, starts loading, and reports success, failure and clicks to
 * the shared AdStateListener under the tag "FB". getView then inflates a layout, fills it from the
 * loaded ad, adds the AdChoices view and registers the clickable parts with the SDK. destroy
 * clears isLoaded and releases the SDK ad, and load calls it first so the field holds at most one
 * SDK ad. The load callbacks compare the ad they receive with the field, so results from a
 * replaced ad are dropped.
 */
package jwo.monkey.autodora.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import java.util.Arrays;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.ad.AdItem;
import jwo.monkey.autodora.ad.AdStateListener;
import jwo.monkey.autodora.common.Debug;

public class FBNativeAd extends NativeAd {

    private final static String TAG = "FBNativeAd";
    /**
     * The current SDK ad. It is null before the first load, after destroy, or when construction
     * fails; the callbacks and getView test for that.
     */
    private com.facebook.ads.NativeAd mFBNativeAd = null;

    public FBNativeAd(
            Activity activity,
            AdStateListener listener) {
        super(activity, listener);
    }

    @Override
    public void destroy() {
        // Cleared before the null check, so isLoaded ends false even when no SDK ad exists.
        isLoaded = false;
        if (mFBNativeAd != null) {
            mFBNativeAd.destroy();
            mFBNativeAd = null;
        }
    }

    @Override
    public void load(AdItem item) {
        Debug.d(TAG, "loadFBNative start");
        // Without an activity there is no context to build the SDK ad from, so the failure is
        // reported at once and nothing else changes.
        if (mActivity == null) {
            if (mAdStateListener != null) {
                mAdStateListener.onFailedToLoad("FB");
            }
            return;
        }

        // Instantiate a NativeAd object for the placement ID of this item, once an earlier one is
        // destroyed.
        destroy();
        try {
            // Built on the application context with item.mId as the placement ID. If this throws,
            // destroy has already nulled the field, so getView later returns null.
            mFBNativeAd = new com.facebook.ads.NativeAd(mActivity.getApplicationContext(), item.mId);
        } catch (Exception e) {
            if (mAdStateListener != null) {
                mAdStateListener.onFailedToLoad("FB");
            }
            Debug.d(TAG, "loadFBNative fail");
            return ;
        }

        mFBNativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                if (mAdStateListener != null) {
                    mAdStateListener.onAdClick();
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
                if (mFBNativeAd == null || (mFBNativeAd != ad)) {
                    // A replaced or destroyed ad's result is not the current request's.
                    Debug.d(TAG, "loadFBNative stale ad loaded");
                } else {
                    isLoaded = true;
                    if (mAdStateListener != null) {
                        mAdStateListener.onLoaded("FB");
                    }
                    Debug.d(TAG, "loadFBNative loaded");
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // An error is passed on only for the current ad; errors from a replaced or
                // destroyed ad are only logged.
                if (mFBNativeAd != null && mFBNativeAd == ad && mAdStateListener != null) {
                    mAdStateListener.onFailedToLoad("FB");
                }
                Debug.d(TAG, "loadFBNative onError");
            }

        });
        // MediaCacheFlag.ALL asks the SDK to cache the ad's media as part of the load, before the
        // images are shown in getView.
        mFBNativeAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
        Debug.d(TAG, "loadFBNative end");
    }


    @Override
    public View getView() {
        Debug.d(TAG, "getFBNative");

        // Only a missing SDK ad gives null here; isLoaded is not consulted, so a caller should
        // wait for onLoaded first.
        if (mFBNativeAd == null) {
            return null;
        }

        // Each call inflates a new view and registers it at the end, so the view from an earlier
        // call is unregistered first.
        mFBNativeAd.unregisterView();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller attaches it and supplies its layout parameters.
        LinearLayout nativeview = (LinearLayout)inflater.inflate(R.layout.view_fb_nativead, null);

        RelativeLayout nativeAdMediaLayout = (RelativeLayout)nativeview.findViewById(R.id.nativeAdMediaLayout);
        // The AdChoices icon is pinned to the top-left corner of the media area, over the cover
        // image.
        AdChoicesView adChoicesView = new AdChoicesView(mActivity, mFBNativeAd, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nativeAdMediaLayout.addView(adChoicesView, params);

        // Set the Text.
        ImageView nativeAdIcon = (ImageView)nativeview.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView)nativeview.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView)nativeview.findViewById(R.id.nativeAdBody);
        ImageView nativeImage = (ImageView) nativeview.findViewById(R.id.nativeAdMedia);
        TextView nativeAdSocialContext = (TextView) nativeview.findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = (Button) nativeview.findViewById(R.id.nativeAdCallToAction);
        TextView nativeAdChoice = (TextView) nativeview.findViewById(R.id.nativeAdChoice);
        // Tapping the choice text opens the ad choices page in a new task and is reported to the
        // listener as an ad click.
        nativeAdChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/ads/ad_choices"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(i);
                if (mAdStateListener != null) {
                    mAdStateListener.onAdClick();
                }
            }
        });

        nativeAdSocialContext.setText(mFBNativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(mFBNativeAd.getAdCallToAction());
        nativeAdTitle.setText(mFBNativeAd.getAdTitle());
        nativeAdBody.setText(mFBNativeAd.getAdBody());

        // Download and display the ad icon.
        com.facebook.ads.NativeAd.Image adIcon = mFBNativeAd.getAdIcon();
        com.facebook.ads.NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Download and display the cover image.
        com.facebook.ads.NativeAd.downloadAndDisplayImage(mFBNativeAd.getAdCoverImage(), nativeImage);

        // Only the call-to-action button and the cover image are registered for clicks; the title,
        // body and icon are not.
        mFBNativeAd.registerViewForInteraction(nativeview, Arrays.asList(nativeAdCallToAction, nativeImage));

        return nativeview;
    }
}
