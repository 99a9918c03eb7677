// Stand-in for the TWM ad SDK (not served here): an interstitial. A load answers on the main
// looper: received when the ad id is non-empty, no fill when it is empty. show() presents a
// received ad and records it.
package com.taiwanmobile.pt.adp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TWMInterstitialAd implements TWMAd {

    private final String mAdUnitId;
    private TWMAdViewListener mListener;
    private boolean mReady = false;
    private boolean mShown = false;

    public TWMInterstitialAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(TWMAdViewListener listener) {
        mListener = listener;
    }

    public void loadAd(TWMAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onFailedToReceiveAd(TWMInterstitialAd.this, TWMAdRequest.ErrorCode.NO_FILL);
                } else {
                    mReady = true;
                    mListener.onReceiveAd(TWMInterstitialAd.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (mReady) {
            mShown = true;
            if (mListener != null) {
                mListener.onPresentScreen(this);
            }
        }
    }

    public boolean isShown() {
        return mShown;
    }
}
