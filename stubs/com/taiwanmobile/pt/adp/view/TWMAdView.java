// Stand-in for the TWM ad SDK (not served here): a plain banner view. A load answers on the main
// looper: received, and the banner shows its ad id, when that id is non-empty; no fill when it is
// empty.
package com.taiwanmobile.pt.adp.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class TWMAdView extends TextView implements TWMAd {

    private final String mAdUnitId;
    private TWMAdViewListener mListener;
    private boolean mReady = false;
    private boolean mDestroyed = false;

    public TWMAdView(Activity activity, TWMAdSize size, String adUnitId) {
        super(activity);
        mAdUnitId = adUnitId;
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0xC0, 0x40, 0x00));
    }

    public void setAdListener(TWMAdViewListener listener) {
        mListener = listener;
    }

    public void loadAd(TWMAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onFailedToReceiveAd(TWMAdView.this, TWMAdRequest.ErrorCode.NO_FILL);
                } else {
                    mReady = true;
                    setText("TA " + mAdUnitId);
                    mListener.onReceiveAd(TWMAdView.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
