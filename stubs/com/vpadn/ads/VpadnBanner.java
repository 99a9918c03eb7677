// Stand-in for the Vpon ad SDK (not served here): a plain banner view. A load answers on the main
// looper: received, and the banner shows its banner id, when that id is non-empty; no fill when
// it is empty.
package com.vpadn.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class VpadnBanner extends TextView implements VpadnAd {

    private final String mBannerId;
    private VpadnAdListener mListener;
    private boolean mReady = false;
    private boolean mDestroyed = false;

    public VpadnBanner(Activity activity, String bannerId, VpadnAdSize size, String platform) {
        super(activity);
        mBannerId = bannerId;
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x00, 0x60, 0xA0));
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
                    mListener.onVpadnFailedToReceiveAd(VpadnBanner.this, VpadnAdRequest.VpadnErrorCode.NO_FILL);
                } else {
                    mReady = true;
                    setText("VPON " + mBannerId);
                    mListener.onVpadnReceiveAd(VpadnBanner.this);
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
