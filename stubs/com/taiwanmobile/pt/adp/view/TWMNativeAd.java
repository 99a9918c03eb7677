// Stand-in for the TWM ad SDK (not served here): a native ad. A load answers on the main looper:
// received when the ad id is non-empty, no fill when it is empty. Its content, once received, is
// made from the ad id; clicks are counted.
package com.taiwanmobile.pt.adp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class TWMNativeAd implements TWMAd {

    private final String mAdUnitId;
    private TWMAdViewListener mListener;
    private JSONObject mContent = null;
    private boolean mStopped = false;
    private int mClicks = 0;

    public TWMNativeAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(TWMAdViewListener listener) {
        mListener = listener;
    }

    public void loadAd(TWMAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mStopped || mListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onFailedToReceiveAd(TWMNativeAd.this, TWMAdRequest.ErrorCode.NO_FILL);
                    return;
                }
                try {
                    mContent = new JSONObject();
                    mContent.put("LONGSUBJECT", "Title " + mAdUnitId);
                    mContent.put("BODY", "Body " + mAdUnitId);
                    mContent.put("SHORTSUBJECT", "Open " + mAdUnitId);
                } catch (JSONException e) {
                    mContent = null;
                }
                mListener.onReceiveAd(TWMNativeAd.this);
            }
        });
    }

    @Override
    public boolean isReady() {
        return mContent != null;
    }

    public JSONObject getNativeAdContent() {
        return mContent;
    }

    public void handleClick() {
        mClicks++;
    }

    public int getClickCount() {
        return mClicks;
    }

    public void stopLoading() {
        mStopped = true;
    }
}
