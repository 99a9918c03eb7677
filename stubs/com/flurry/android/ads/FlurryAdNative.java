// Stand-in for the Flurry ad SDK (not served here). A fetch answers on the main looper: fetched
// for a non-empty ad space, a fetch error for an empty one. Assets exist once fetched, and a click
// on the tracked view is reported as a click on the ad.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FlurryAdNative {

    private final String mAdSpace;
    private FlurryAdNativeListener mListener;
    private boolean mFetched = false;
    private boolean mDestroyed = false;
    private View mTrackingView;

    public FlurryAdNative(Context context, String adSpace) {
        mAdSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (mAdSpace == null || mAdSpace.isEmpty()) {
                    mListener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, 0);
                } else {
                    mFetched = true;
                    mListener.onFetched(FlurryAdNative.this);
                }
            }
        });
    }

    public FlurryAdNativeAsset getAsset(String name) {
        if (!mFetched || name.equals("videoUrl")) {
            return null;
        }
        return new FlurryAdNativeAsset(mAdSpace, name);
    }

    public boolean isVideoAd() {
        return false;
    }

    public void setTrackingView(View view) {
        mTrackingView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mDestroyed) {
                    mListener.onClicked(FlurryAdNative.this);
                }
            }
        });
    }

    public void removeTrackingView() {
        if (mTrackingView != null) {
            mTrackingView.setOnClickListener(null);
            mTrackingView = null;
        }
    }

    public void destroy() {
        removeTrackingView();
        mDestroyed = true;
    }
}
