/*
 * Runs one ad slot for an Activity: it walks the AdScript tiers for a location, takes a random
 * item from the current tier, and loads it with the loader that matches the item's type string.
 * The cycle runs on mHandler messages: MSG_LOAD_AD starts a pass from the first tier, and
 * MSG_CHANGE_AD drops the current ad and falls to the next tier. Failure paths post MSG_CHANGE_AD
 * instead of calling the next load directly. A pass that runs off the end counts a retry, and
 * after more than the allowed retries loading stops. Showing, and loading too, is limited by a
 * shared-preference timestamp to once per DEFAULT_SHOW_INTERVAL.
 */
package jwo.monkey.autodora.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAdViewListener;
import com.taiwanmobile.pt.adp.view.TWMInterstitialAd;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnInterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.ad.nativead.NativeAd;
import jwo.monkey.autodora.ad.nativead.TANativeAd;
import jwo.monkey.autodora.ad.nativead.YahooNativeAd;
import jwo.monkey.autodora.common.Debug;

public class IAd 
{
    private static final String TAG = "IAd";
    private static final String PREFERENCE = "AdPreference";

    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_CHANGE_AD = 2;
    /**
     * 3 hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
     */
    private static final int DEFAULT_SHOW_INTERVAL = 3 * 60 * 60 * 1000;

    private Activity mActivity;
    private SharedPreferences mPref;

    private boolean isInited;

    /**
     * Compared with mRetryCount in the private loadAd(); passes run while mRetryCount is at most
     * this value, so a value of 2 allows three passes.
     */
    private int mMaxRetryCount = 3;
    private int mRetryCount = 0;
    /**
     * releaseAd clears all three before each new load, and the interstitial listeners compare
     * their source with these fields to ignore events from a released instance.
     */
    private VpadnInterstitialAd mVponIAd = null;
    private TWMInterstitialAd mTAIAd = null;
    private NativeAd mNativeAd = null;

    private AdStateListener mListener;
    /**
     * Set by close; the handler then drops every message until the public loadAd clears it.
     */
    private boolean requestClose = false;
    /**
     * isLoaded means an ad is ready, isShow means one was already shown in this cycle, and
     * requestShow means showAd came before the load finished, so the next successful load shows at
     * once.
     */
    private boolean isLoaded = false;
    private boolean isShow = false;
    private boolean requestShow = false;
    
    private AdScript mAdScript;

    /**
     * mHandler is a field initialised before this body runs, so the script listener can use it;
     * the no-argument Handler binds to the constructing thread's Looper, so this must run on a
     * thread that has one, such as the main thread.
     */
    public IAd(Activity activity, AdStateListener listener)
    {
        mActivity = activity;
        mListener = listener;

        // When a download succeeds, pending messages are dropped and a pass starts at once, ahead
        // of the delayed start that loadAd schedules for an expired cache.
        mAdScript = new AdScript("https://ads.example/iad.json", 
                                        new AdScriptListener()
                                            {
                                                public void onScriptLoaded()
                                                {
                                                    mHandler.removeMessages(MSG_CHANGE_AD);
                                                    mHandler.removeMessages(MSG_LOAD_AD);
                                                    mHandler.sendEmptyMessage(MSG_LOAD_AD);
                                                }
                                            }
                                       );

        mPref = mActivity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Seeds "chinese" and "default" with one weight-35 item each, used only until a cached or
        // downloaded map replaces them.
        if (!isInited)
        {
            ArrayList<AdGroup> ags = new ArrayList<AdGroup>();
            AdGroup ag = new AdGroup();
            ag.addItem(new AdItem("FB", "YOUR_FB_PLACEMENT_ID", 35));
            ags.add(ag);
            mAdScript.addLocation("chinese", ags);
            
            ArrayList<AdGroup> ags1 = new ArrayList<AdGroup>();
            AdGroup ag1 = new AdGroup();
            ag1.addItem(new AdItem("FB", "YOUR_FB_PLACEMENT_ID", 35));
            ags1.add(ag1);
            mAdScript.addLocation("default", ags1);
            isInited = true;
        }
        mAdScript.load();
    }
    
    /**
     * Stops the cycle without releasing the ad objects: pending messages are removed, and any
     * later ones are ignored through requestClose.
     */
    public void close()
    {
        requestClose = true;
        mHandler.removeMessages(MSG_CHANGE_AD);
        mHandler.removeMessages(MSG_LOAD_AD);
    }
    
    /**
     * Reuses mVponIAd while it is set; if construction throws, the slot moves to the next tier.
     */
    private void loadVponIAD(AdItem item)
    {
        try
        {
            if (mVponIAd == null)
            {
                mVponIAd = new VpadnInterstitialAd(mActivity, item.mId, "TW");
            }
        }
        catch (Exception e)
        {
            changeAd();
            Debug.d(TAG, "loadVponAD fail");
            return;
        }
        mVponIAd.setAdListener(new VpadnAdListener() {

            public void onVpadnReceiveAd(VpadnAd ad) 
            {
                // Ignores events from an instance that was already released and replaced.
                if (ad == mVponIAd)
                {
                    Debug.d(TAG, "loadVponIAD onVpadnReceiveAd");
                    isLoaded = true;
                    if (requestShow == true)
                    {
                        showAdImpl();
                    }
                }
            }
    
            public void onVpadnPresentScreen(VpadnAd ad) 
            {
                Debug.d(TAG, "loadVponIAD onVpadnPresentScreen");
            }
    
            public void onVpadnLeaveApplication(VpadnAd ad) 
            {
                Debug.d(TAG, "loadVponIAD onVpadnLeaveApplication");
            }
    
            public void onVpadnFailedToReceiveAd(VpadnAd ad,
                    VpadnAdRequest.VpadnErrorCode errorCode) 
            {
                if (ad == mVponIAd)
                {
                    // changeAd only queues MSG_CHANGE_AD, so the failed item is also flagged
                    // through setUsedAll here, and the handler does the switch later.
                    changeAd();
                    mAdScript.setUsedAll(item.mAdType, item.mId, true);
                    Debug.d(TAG, "loadVponIAD onVpadnFailedToReceiveAd");
                }
            }
            
            public void onVpadnDismissScreen(VpadnAd ad) 
            {
                Debug.d(TAG, "loadVponIAD onVpadnDismissScreen");
            }
        });
        
        VpadnAdRequest adRequestVpon = new VpadnAdRequest();
        // Auto refresh is on, and the listed identifiers are registered as test devices for this
        // request.
        adRequestVpon.setEnableAutoRefresh(true);
        HashSet<String> testDeviceImeiSet = new HashSet<String>();
        testDeviceImeiSet.add("358716050428456");
        testDeviceImeiSet.add("354435050012145");
        testDeviceImeiSet.add("358716053524327");
        adRequestVpon.setTestDevices(testDeviceImeiSet);
        mVponIAd.loadAd(adRequestVpon);
        Debug.d(TAG, "loadVponIAD");
    }

    private void loadTAMediaIAD(AdItem item)
    {
        // Devices whose model starts with either listed prefix skip this loader and fall through
        // to the next tier.
        if (Build.MODEL.startsWith("Lenovo") || Build.MODEL.startsWith("ALCATEL"))
        {
            changeAd();
            Debug.d(TAG, "loadTAMediaIAD fail");
            return;
        }

        try
        {
            if (mTAIAd == null)
            {
                mTAIAd = new TWMInterstitialAd(mActivity, item.mId);
            }
        }
        catch (Exception e)
        {
            changeAd();
            Debug.d(TAG, "loadTAMediaIAD fail");
            return;
        }

        mTAIAd.setAdListener(new TWMAdViewListener(){

            public void onReceiveAd(TWMAd ad) 
            {
                // Same stale-instance check as the other interstitial listener.
                if (ad == mTAIAd)
                {
                    Debug.d(TAG, "loadTAMediaIAD onReceiveAd");
                    isLoaded = true;
                    if (requestShow == true)
                    {
                        showAdImpl();
                    }
                }
            }
            
            public void onPresentScreen(TWMAd ad) 
            {
            }
        
            public void onLeaveApplication(TWMAd ad) 
            {
            }
        
            public void onFailedToReceiveAd(TWMAd ad, TWMAdRequest.ErrorCode errorCode) 
            {
                if (ad == mTAIAd)
                {
                    changeAd();
                    mAdScript.setUsedAll(item.mAdType, item.mId, true);
                    Debug.d(TAG, "loadTAMediaIAD onFailedToReceiveAd");
                }
            }
        
            public void onDismissScreen(TWMAd ad) 
            {
            }    
        });
        mTAIAd.loadAd(new TWMAdRequest());
        Debug.d(TAG, "loadTAMediaIAD");
    }
    
    /**
     * Uses the same model-prefix check as the interstitial loader; each call builds a fresh
     * TANativeAd in mNativeAd, and its listener reports load and failure without checking which
     * instance sent them.
     */
    private void loadTAMediaNative(AdItem item)
    {
        Debug.d(TAG, "loadTAMediaNative start");

        if (Build.MODEL.startsWith("Lenovo") || Build.MODEL.startsWith("ALCATEL"))
        {
            changeAd();
            Debug.d(TAG, "loadTAMediaNative fail");
            return;
        }
        
        if (mActivity == null)
        {
            changeAd();
            return;
        }
        mNativeAd = new TANativeAd(mActivity, new AdStateListener()
            {
                public void onLoaded(String type)
                {
                    isLoaded = true;
                    if (requestShow == true)
                    {
                        showAdImpl();
                    }
                    Debug.d(TAG, "loadTAMediaNative loaded");
                }

                public void onFailedToLoad(String type)
                {
                    changeAd();
                    mAdScript.setUsedAll(item.mAdType, item.mId, true);
                    Debug.d(TAG, "loadTAMediaNative fail");             
                }

                public void onAllFailedToLoad()
                {
                    
                }

                public void onAdClick()
                {
                    
                }

                public void onAdShow()
                {
                    
                }
            }
        );
        mNativeAd.load(item);
        Debug.d(TAG, "loadTAMediaNative end");
    }

    /**
     * Works like loadTAMediaNative with a YahooNativeAd and no device-model check.
     */
    private void loadYahooNative(AdItem item)
    {
        Debug.d(TAG, "loadYahooNative start");
        if (mActivity == null)
        {
            changeAd();
            return;
        }

        mNativeAd = new YahooNativeAd(mActivity, new AdStateListener()
            {
                public void onLoaded(String type)
                {
                    isLoaded = true;
                    if (requestShow == true)
                    {
                        showAdImpl();
                    }
                    Debug.d(TAG, "loadYahooNative loaded");
                }

                public void onFailedToLoad(String type)
                {
                    changeAd();
                    mAdScript.setUsedAll(item.mAdType, item.mId, true);
                    Debug.d(TAG, "loadYahooNative fail");             
                }

                public void onAllFailedToLoad()
                {
                    
                }

                public void onAdClick()
                {
                    
                }

                public void onAdShow()
                {
                    
                }
            }
        );
        mNativeAd.load(item);
        Debug.d(TAG, "loadYahooNative end");
    }

    /**
     * Clears what the native container held, adds the current native view, shows the container and
     * hides the close icon, then tells the listener onAdShow. Returns false when the native ad has
     * no view, and showAdImpl turns that into a tier change. A view id missing from the activity
     * layout makes these calls throw, which showAdImpl's catch also turns into a tier change.
     */
    private boolean showNativeView()
    {
        RelativeLayout nativeView = (RelativeLayout)mActivity.findViewById(R.id.layout_nativead);
        ImageView nativeClose = (ImageView)mActivity.findViewById(R.id.close_nativead);
        LinearLayout nativeLayout = (LinearLayout)mActivity.findViewById(R.id.nativeadlayout);
        nativeLayout.removeAllViews();

        Debug.d(TAG, "show native iad");
        boolean shown = false;
        View nativeview = mNativeAd.getView();
        if (nativeview != null)
        {
            nativeLayout.addView(nativeview);
            nativeView.setVisibility(View.VISIBLE);
            nativeClose.setVisibility(View.GONE);
            if (mListener != null)
            {
                mListener.onAdShow();
            }
            shown = true;
        }
        return shown;
    }
    
    /**
     * Shows only when the stored AdTime plus 10,800,000 ms has passed: with AdTime at 1,000,000,
     * the first allowed time is 11,800,000. Each ad kind that is set is shown, and the time is
     * saved with commit, which writes synchronously. Inside the interval the call does nothing and
     * leaves all flags as they were.
     */
    private void showAdImpl()
    {
        long cur = System.currentTimeMillis();
        if (mPref.getLong("AdTime", 0) + DEFAULT_SHOW_INTERVAL <= cur)
        {
            Debug.d(TAG, "showAdImpl");
            // A finishing activity cannot host the ad, so the call returns without touching any
            // state.
            if (mActivity.isFinishing())
            {
                return;
            }

            try
            {
                if (mVponIAd != null)
                {
                    Debug.d(TAG, "showAdImpl VponIAd");
                    mVponIAd.show();
                    mPref.edit().putLong("AdTime", cur).commit();
                    isShow = true;
                }

                if (mTAIAd != null)
                {
                    Debug.d(TAG, "showAdImpl TAIAd");
                    mTAIAd.show();
                    mPref.edit().putLong("AdTime", cur).commit();
                    isShow = true;
                }
                
                if (mNativeAd != null)
                {
                    Debug.d(TAG, "showAdImpl Native");
                    if (showNativeView())
                    {
                        mPref.edit().putLong("AdTime", cur).commit();
                        isShow = true;
                    }
                    else
                    {
                        // A native ad with no view counts as a failure and moves on to the next
                        // tier.
                        changeAd();
                    }
                }
            }
            catch (Exception e)
            { 
                Debug.d(TAG, "Exception", e);
                changeAd();
            }
        }
    }
    
    public boolean isLoaded()
    {
        return isLoaded;
    }
    
    /**
     * Does nothing once an ad has been shown; otherwise it shows now if loaded, or records the
     * request so the next successful load callback shows it.
     */
    public void showAd()
    {
        Debug.d(TAG, "showAd");
        if (!isShow)
        {
            if (isLoaded == true)
            {
                showAdImpl();
            }
            else
            {
                requestShow = true;
            }
        }
    }

    /**
     * Starts a fresh cycle for the location: it resets retries, clears used flags on every group
     * and all show state, and re-enables the handler. With an expired cache the first pass waits
     * 5000 ms to give the download time, and onScriptLoaded starts it sooner if the download
     * finishes first.
     */
    public void loadAd(String location, int retry_count)
    {
        mRetryCount = 0;
        mMaxRetryCount = retry_count;
        mAdScript.setLocation(location);
        mAdScript.resetAll();
        
          requestClose = false;
        requestShow = false;
        isLoaded = false;
        isShow = false;
        
        mHandler.removeMessages(MSG_LOAD_AD);
        if (mAdScript.isCacheExpired())
        {
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 5000);
        }
        else
        {
            mHandler.sendEmptyMessage(MSG_LOAD_AD);
        }
    }

    /**
     * Does nothing while inside the show interval, so no ad is loaded that could not be shown.
     * Otherwise it gives up and releases everything once mRetryCount exceeds mMaxRetryCount, or
     * starts a pass from tier 0.
     */
    private void loadAd()
    {
        long cur = System.currentTimeMillis();
        if (mPref.getLong("AdTime", 0) + DEFAULT_SHOW_INTERVAL <= cur)
        {
            if (mRetryCount > mMaxRetryCount)
            {
                mHandler.removeMessages(MSG_CHANGE_AD);
                mHandler.removeMessages(MSG_LOAD_AD);
                releaseAd();
            }
            else
            {
                mAdScript.wrap();
                loadAdImpl();
            }
        }
    }
    
    /**
     * At the end of the tiers, which also covers a location with no config, it retries the whole
     * pass after 1000 ms and counts a retry. Otherwise it dispatches the current tier's random
     * item on its type string; an empty pick or an unknown type posts MSG_CHANGE_AD, and an
     * unknown type is also flagged as used.
     */
    private void loadAdImpl()
    {
        if (mAdScript.isEof())
        {
            mHandler.removeMessages(MSG_LOAD_AD);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 1000);
            mRetryCount++;
        }
        else
        {
            AdItem item =  mAdScript.getRandomItem();
            if (item == null)
            {
                Debug.d(TAG, "item: null");
                changeAd();
            }
            else
            {
                Debug.d(TAG, "type:" + item.mAdType);
                Debug.d(TAG, "id:" + item.mId);
                Debug.d(TAG, "weight:" + item.mWeight);

                if (item.mAdType.equals("VPON"))
                {
                    loadVponIAD(item);
                }
                else if (item.mAdType.equals("TA"))
                {
                    loadTAMediaIAD(item);
                }
                else if (item.mAdType.equals("TAN"))
                {
                    loadTAMediaNative(item);
                }
                else if (item.mAdType.equals("YAHOONN"))
                {
                    loadYahooNative(item);
                }
                else
                {
                    Debug.d(TAG, "MSG_CHANGE_AD 1:");
                    changeAd();
                    mAdScript.setUsedAll(item.mAdType, item.mId, true);
                }
            }
        }
    }
    
    /**
     * Setting each field to null matters: the interstitial loaders only build a new instance when
     * the field is null, and their listeners compare against these fields to ignore stale
     * callbacks.
     */
    public void releaseAd()
    {      	
        if (mVponIAd != null)
        {
            mVponIAd.destroy();
            mVponIAd = null;
        }
        if (mTAIAd != null)
        {
            mTAIAd = null;
        }
        if (mNativeAd != null)
        {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Removing first keeps at most one MSG_CHANGE_AD queued, so several failures reported together
     * advance only one tier.
     */
    private void changeAd()
    {
        mHandler.removeMessages(MSG_CHANGE_AD);
        mHandler.sendEmptyMessage(MSG_CHANGE_AD);
    }
    
    /**
     * Runs the whole load cycle in order on the creating thread's Looper; while requestClose is
     * set, every message is a no-op.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (requestClose == true)
            {
                return;
            }
            
            switch(msg.what)
            {
                case MSG_LOAD_AD:
                {
                    // Both messages release the current ad first, so a new try never reuses an
                    // instance from the previous one.
                    releaseAd();
                    loadAd();
                    break;
                }
                case MSG_CHANGE_AD:
                {
                    releaseAd();
                    // Moving past the last tier restarts from tier 0 through MSG_LOAD_AD and
                    // counts a retry; with 2 tiers, mMaxRetryCount 1 and every try failing, tiers
                    // 0, 1, 0, 1 are tried and then loading stops.
                    mAdScript.next();
                    if (mAdScript.isEof())
                    {
                        mHandler.removeMessages(MSG_LOAD_AD);
                        mHandler.sendEmptyMessage(MSG_LOAD_AD);
                        mRetryCount++;
                    }
                    else
                    {
                        loadAdImpl();
                    }
                    break;
                }
            }
        }
    };
    
}
