// Stand-in for the Flurry ad SDK (not served here). A fetch answers on the main looper: with a
// non-empty ad space it puts a plain banner view, labelled with the ad space, into the given
// container; with an empty one it reports a fetch error.
package com.flurry.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class FlurryAdBanner {

    private final Context mContext;
    private final ViewGroup mContainer;
    private final String mAdSpace;
    private FlurryAdBannerListener mListener;
    private TextView mBannerView;
    private boolean mDestroyed = false;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        mContext = context;
        mContainer = container;
        mAdSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        mListener = listener;
    }

    public void fetchAndDisplayAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (mAdSpace == null || mAdSpace.isEmpty()) {
                    mListener.onError(FlurryAdBanner.this, FlurryAdErrorType.FETCH, 0);
                    return;
                }
                mListener.onFetched(FlurryAdBanner.this);
                mBannerView = new TextView(mContext);
                mBannerView.setText("YAHOO " + mAdSpace);
                mBannerView.setTextColor(Color.WHITE);
                mBannerView.setBackgroundColor(Color.rgb(0x40, 0x00, 0x90));
                mContainer.addView(mBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mListener.onRendered(FlurryAdBanner.this);
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        if (mBannerView != null) {
            mContainer.removeView(mBannerView);
            mBannerView = null;
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
