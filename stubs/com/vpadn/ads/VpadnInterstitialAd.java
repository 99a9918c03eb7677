// Stand-in for the Vpon ad SDK (not served here): an interstitial. A load answers on the main
// looper: received when the banner id is non-empty, no fill when it is empty. show() presents a
// received ad and records it.
package com.vpadn.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VpadnInterstitialAd implements VpadnAd {

    private final String mBannerId;
    private VpadnAdListener mListener;
    private boolean mReady = false;
    private boolean mShown = false;
    private boolean mDestroyed = false;

    public VpadnInterstitialAd(Activity activity, String bannerId, String platform) {
        mBannerId = bannerId;
    }

    public void setAdListener(VpadnAdListener listener) {
        mListener = listener;
    }

    public void loadAd(VpadnAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (mBannerId == null || mBannerId.isEmpty()) {
                    mListener.onVpadnFailedToReceiveAd(VpadnInterstitialAd.this, VpadnAdRequest.VpadnErrorCode.NO_FILL);
                } else {
                    mReady = true;
                    mListener.onVpadnReceiveAd(VpadnInterstitialAd.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (mReady && !mDestroyed) {
            mShown = true;
            if (mListener != null) {
                mListener.onVpadnPresentScreen(this);
            }
        }
    }

    public boolean isShown() {
        return mShown;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
    }
}
