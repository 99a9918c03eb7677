/*
 * Shows one banner ad at a time in a given view group, rotating through weighted ad items that
 * AdScript supplies for a chosen location. Every load, rotation and release step runs as a message
 * on mHandler, so pending work can be cancelled by removing messages, and each attempt first
 * destroys the previous banner. A failed network or an unhandled type marks the item used and
 * posts MSG_CHANGE_AD to try the next entry. Reaching the end of the script counts one retry and
 * starts over, until the retry limit is passed. InitAd must supply the activity before loadAd does
 * anything, and AdStateListener hears of loads, failures and clicks.
 */
package jwo.monkey.autodora.ad;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAdSize;
import com.taiwanmobile.pt.adp.view.TWMAdView;
import com.taiwanmobile.pt.adp.view.TWMAdViewListener;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.util.ArrayList;
import java.util.HashSet;

import jwo.monkey.autodora.common.Debug;

public class Ad {
  private static final String TAG = "Ad";

  private static final int AD_VIEW_ID = 5566;
  private static final int MSG_LOAD_AD = 1;
  private static final int MSG_CHANGE_AD = 2;
  private static final int MSG_RELEASE_AD_DELAYED = 3;
  /**
   * Number of extra full passes allowed after the first, set by loadAd; with 2, passes run at
   * mRetryCount 0, 1 and 2, and the end reached at count 3 releases the ad instead of reloading.
   */
  private int mMaxRetryCount = 10;
  private int mRetryCount = 0;

  /**
   * Static and shared by every Ad instance; while it is null, loadAd returns without doing
   * anything and each load*AD method reports failure and moves on.
   */
  private static Activity mActivity;
  private TWMAdView mTAMediaADView = null;
  private VpadnBanner mVponBanner = null;
  private FlurryAdBanner mFlurryAdBanner = null;

  private ViewGroup mViewGroup;
  private AdScript mAdScript;
  private AdStateListener mListener;
  private boolean isInited;
  /**
   * requestClose makes handleMessage ignore every message until the next public loadAd;
   * requestRelease only stops the script callback from starting a load.
   */
  private boolean requestClose = false;
  private boolean requestRelease = false;

  /**
   * Registers the locations "chinese", "default" and "service" with one FB item each, then starts
   * the script load; loadAdImpl shows only VPON, TA and YAHOO, so these FB items are marked used
   * and skipped if chosen.
   */
  public Ad(ViewGroup vg, AdStateListener l) {
    mViewGroup = vg;
    mListener = l;
    // When the script finishes, pending work is dropped and a load starts at once. This replaces
    // any delayed load queued by loadAd, but not a release asked for by releaseAdDelayed.
    mAdScript = new AdScript("https://ads-config.example/ad.json", new AdScriptListener() {
      @Override
      public void onScriptLoaded() {
        if (requestRelease) {
          return;
        }
        mHandler.removeMessages(MSG_CHANGE_AD);
        mHandler.removeMessages(MSG_LOAD_AD);
        mHandler.removeMessages(MSG_RELEASE_AD_DELAYED);
        mHandler.sendEmptyMessage(MSG_LOAD_AD);
      }
    });
    if (!isInited) {
      ArrayList<AdGroup> ags;
      AdGroup ag;
      ags = new ArrayList<AdGroup>();
      ag = new AdGroup();
      
      ag.addItem(new AdItem("FB", "FB_PLACEMENT_ID", 55));
      
      ags.add(ag);
      
      mAdScript.addLocation("chinese", ags);

      ags = new ArrayList<AdGroup>();
      ag = new AdGroup();
      ag.addItem(new AdItem("FB", "FB_PLACEMENT_ID", 55));
      
      ags.add(ag);
      
      mAdScript.addLocation("default", ags);

      ags = new ArrayList<AdGroup>();
      ag = new AdGroup();
      ag.addItem(new AdItem("FB", "FB_PLACEMENT_ID", 55));       
      ags.add(ag);      
      mAdScript.addLocation("service", ags);
      isInited = true;
    }

    mAdScript.load();
  }

  public static void InitAd(Activity activity) {
    mActivity = activity;
  }

  /**
   * Handles no further messages until loadAd runs again, including an already queued delayed
   * release, so the current banner stays; click Runnables posted with postDelayed bypass
   * handleMessage and still run.
   */
  public void close() {
    requestClose = true;
    mHandler.removeMessages(MSG_CHANGE_AD);
    mHandler.removeMessages(MSG_LOAD_AD);
  }

  /**
   * Reports a click two seconds after a finger goes down on the overlay; returning false leaves
   * the touch unconsumed so the overlay does not absorb it.
   */
  private View.OnTouchListener mAdOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      Debug.d(TAG, "Touch:" + event.getAction());

      if (null != mListener && event.getAction() == MotionEvent.ACTION_DOWN) {
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mListener.onAdClick();
          }
        }, 2000);
      }

      return false;
    }
  };

  // Lays a transparent view over the ad to notice touches on it.
  private void addHoverView(View target)
  {
    // The alignment rules only work when mViewGroup is a RelativeLayout; the 0x0 size is stretched
    // by aligning all four edges to the banner, which is why the banner is given a fixed id first.
    if (mActivity != null) {
      target.setId(AD_VIEW_ID);
      Debug.d(TAG, "target id:" + target.getId());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
      params.addRule(RelativeLayout.ALIGN_TOP, target.getId());
      params.addRule(RelativeLayout.ALIGN_BOTTOM, target.getId());
      params.addRule(RelativeLayout.ALIGN_LEFT, target.getId());
      params.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());

      View v = new View(mActivity);
      v.setOnTouchListener(mAdOnTouchListener);
      mViewGroup.addView(v, params);
    }
  }

  /**
   * Creates the banner only when none exists, which releaseAd guarantees before each attempt, and
   * starts an auto refreshing request; a creation exception or a failed receive marks every
   * matching entry used and queues a change, while success only notifies the listener.
   */
  private void loadVponAD(final AdItem item) {
    if (mActivity == null) {
      if (mListener != null) mListener.onFailedToLoad("VPON");
      changeAd();
    } else {
      try {
        if (mVponBanner == null) {
          mVponBanner = new VpadnBanner(mActivity, item.mId, VpadnAdSize.SMART_BANNER, "TW");
          mViewGroup.addView(mVponBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

      } catch (Exception e) {
        mAdScript.setUsedAll(item.mAdType, item.mId, true);
        changeAd();
        if (mListener != null) mListener.onFailedToLoad("VPON");
        Debug.d(TAG, "loadVponAD fail", e);
        return;
      }

      mVponBanner.setAdListener(new VpadnAdListener() {
        @Override public void onVpadnReceiveAd(VpadnAd ad) {
          if (mListener != null) mListener.onLoaded("VPON");
          Debug.d(TAG, "loadVponAD onVpadnReceiveAd");
        }
        @Override public void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode) {
          mAdScript.setUsedAll(item.mAdType, item.mId, true);
          changeAd();
          if (mListener != null) mListener.onFailedToLoad("VPON");
          Debug.d(TAG, "loadVponAD onVpadnFailedToReceiveAd");
        }
        @Override public void onVpadnPresentScreen(VpadnAd ad) {
        }
        @Override public void onVpadnLeaveApplication(VpadnAd ad) {
        }
        @Override  public void onVpadnDismissScreen(VpadnAd ad) {
        }
      });
      VpadnAdRequest adRequestVpon = new VpadnAdRequest();
      // Enable auto refresh.
      adRequestVpon.setEnableAutoRefresh(true);
      // Register test devices by IMEI.
      HashSet<String> testDeviceImeiSet = new HashSet<String>();
      testDeviceImeiSet.add("000000000000001");
      testDeviceImeiSet.add("000000000000002");
      testDeviceImeiSet.add("000000000000003");
      adRequestVpon.setTestDevices(testDeviceImeiSet);

      mVponBanner.loadAd(adRequestVpon);
      // The overlay is added after the banner so it is drawn on top of it.
      addHoverView(mVponBanner);
      Debug.d(TAG, "loadVponAD");
    }
  }

  private void loadTAMediaAD(final AdItem item) {
    // Devices whose model name starts with either prefix skip this network: failure is reported
    // and the next entry is tried, without setUsedAll being called here.
    if (Build.MODEL.startsWith("Lenovo") || Build.MODEL.startsWith("ALCATEL")) {
      if (mListener != null) mListener.onFailedToLoad("TA");
      changeAd();
      Debug.d(TAG, "loadTAMediaIAD fail");
    } else if (mActivity == null) {
      if (mListener != null) mListener.onFailedToLoad("TA");
      changeAd();
    } else {
      try {
        if (mTAMediaADView == null) {
          mTAMediaADView = new TWMAdView(mActivity, TWMAdSize.BANNER, item.mId);
          mViewGroup.addView(mTAMediaADView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
      } catch (Exception e) {
        mAdScript.setUsedAll(item.mAdType, item.mId, true);
        changeAd();
        if (mListener != null) mListener.onFailedToLoad("TA");
        Debug.d(TAG, "loadTAMediaAD fail", e);
        return;
      }
      mTAMediaADView.setAdListener(new TWMAdViewListener() {
        @Override
        public void onReceiveAd(TWMAd ad) {
          if (mListener != null) mListener.onLoaded("TA");
          Debug.d(TAG, "loadTAMediaAD onReceiveAd");
        }

        @Override
        public void onFailedToReceiveAd(TWMAd ad, TWMAdRequest.ErrorCode errorCode) {
          mAdScript.setUsedAll(item.mAdType, item.mId, true);
          changeAd();
          if (mListener != null) mListener.onFailedToLoad("TA");
          Debug.d(TAG, "loadTAMediaAD onFailedToReceiveAd");
        }

        @Override
        public void onPresentScreen(TWMAd ad) {
        }

        @Override
        public void onDismissScreen(TWMAd ad) {
        }

        @Override
        public void onLeaveApplication(TWMAd ad) {
        }
      });
      mTAMediaADView.loadAd(new TWMAdRequest());
      addHoverView(mTAMediaADView);
      Debug.d(TAG, "loadTAMediaAD");
    }
  }

  /**
   * Unlike the other two networks, the banner is given the view group in its constructor instead
   * of being added here, and no overlay is added; clicks arrive through onClicked with the same
   * two second delay.
   */
  private void loadYahooAD(final AdItem item) {
    if (mActivity == null) {
      if (mListener != null) mListener.onFailedToLoad("Yahoo");
      changeAd();
    } else {
      try {
        if (mFlurryAdBanner == null) {
          mFlurryAdBanner = new FlurryAdBanner(mActivity, mViewGroup, item.mId);
        }
      } catch (Exception e) {
        mAdScript.setUsedAll(item.mAdType, item.mId, true);
        changeAd();
        if (mListener != null) mListener.onFailedToLoad("Yahoo");
        Debug.d(TAG, "loadYahooAD fail", e);
        return;
      }

      mFlurryAdBanner.setListener(new FlurryAdBannerListener() {
        @Override
        public void onFetched(FlurryAdBanner flurryAdBanner) {
          if (mListener != null) mListener.onLoaded("Yahoo");
        }

        @Override
        public void onRendered(FlurryAdBanner flurryAdBanner) {
        }

        @Override
        public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {
        }

        @Override
        public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {
        }

        @Override
        public void onAppExit(FlurryAdBanner flurryAdBanner) {
        }

        @Override
        public void onClicked(FlurryAdBanner flurryAdBanner) {
          Debug.d(TAG, "[onClicked]");
          if (null != mListener) {
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                mListener.onAdClick();
              }
            }, 2000);
          }
        }

        @Override
        public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {
        }

        @Override
        public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int i) {
          mAdScript.setUsedAll(item.mAdType, item.mId, true);
          changeAd();
          if (mListener != null) mListener.onFailedToLoad("Yahoo");
          Debug.d(TAG, "loadYahooAD onError");
        }
      });
      mFlurryAdBanner.fetchAndDisplayAd();
      Debug.d(TAG, "loadYahooAD");
    }
  }

  /**
   * Restarts from scratch for a location by cancelling all three queued message types, freeing the
   * banner, and resetting the retry count, the used marks and both request flags. If the cached
   * script is stale the first load waits 5000 ms, giving onScriptLoaded time to replace it with an
   * immediate load; otherwise it loads at once.
   */
  public void loadAd(String location, int retry_count) {
    if (mActivity != null) {
      mHandler.removeMessages(MSG_CHANGE_AD);
      mHandler.removeMessages(MSG_LOAD_AD);
      mHandler.removeMessages(MSG_RELEASE_AD_DELAYED);

      releaseAd();
      mRetryCount = 0;
      mMaxRetryCount = retry_count;
      mAdScript.setLocation(location);
      mAdScript.resetAll();
      requestClose = false;
      requestRelease = false;

      if (mAdScript.isCacheExpired()) {
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 5000);
      }
      else {
        mHandler.sendEmptyMessage(MSG_LOAD_AD);
      }
    }
  }

  /**
   * Runs for each MSG_LOAD_AD: once mRetryCount exceeds mMaxRetryCount the ad is freed and nothing
   * more is queued; otherwise the script is wrapped and one item is tried.
   */
  private void loadAd() {
    if (mRetryCount > mMaxRetryCount) {
      mHandler.removeMessages(MSG_CHANGE_AD);
      mHandler.removeMessages(MSG_LOAD_AD);
      releaseAd();
    }
    else {
      mAdScript.wrap();
      loadAdImpl();
    }
  }

  private void loadAdImpl() {
    // End of script counts one retry and queues a fresh MSG_LOAD_AD, removing any already queued
    // so that only one is pending.
    if (mAdScript.isEof()) {
      mHandler.removeMessages(MSG_LOAD_AD);
      mHandler.sendEmptyMessage(MSG_LOAD_AD);
      mRetryCount++;
    }
    else {
      AdItem item = mAdScript.getRandomItem();
      if (item == null)
      {
        // A null item moves on to the next entry through MSG_CHANGE_AD.
        Debug.d(TAG, "item: null");
        changeAd();
      } else {
        Debug.d(TAG, "type:" + item.mAdType);
        Debug.d(TAG, "id:" + item.mId);
        Debug.d(TAG, "weight:" + item.mWeight);

        if (item.mAdType.equals("VPON")) {
          loadVponAD(item);
        } else if (item.mAdType.equals("TA")) {
          loadTAMediaAD(item);
        } else if (item.mAdType.equals("YAHOO")) {
          loadYahooAD(item);
        } else {
          // Any other type, including the FB items registered in the constructor, is marked used
          // and skipped.
          Debug.d(TAG, "MSG_CHANGE_AD 1:");
          changeAd();
          mAdScript.setUsedAll(item.mAdType, item.mId, true);
        }
      }
    }
  }

  /**
   * Removing before sending collapses several failures into one pending MSG_CHANGE_AD, so a burst
   * of error callbacks advances the script only once.
   */
  private void changeAd() {
    mHandler.removeMessages(MSG_CHANGE_AD);
    mHandler.sendEmptyMessage(MSG_CHANGE_AD);
  }


  /**
   * Stops rotation and frees the banner after 5000 ms, and a script that finishes later starts no
   * load. A later loadAd cancels this release.
   */
  public void releaseAdDelayed() {
    requestRelease = true;
    mHandler.removeMessages(MSG_CHANGE_AD);
    mHandler.removeMessages(MSG_LOAD_AD);
    mHandler.removeMessages(MSG_RELEASE_AD_DELAYED);
    mHandler.sendEmptyMessageDelayed(MSG_RELEASE_AD_DELAYED, 5000);
  }

  /**
   * Destroys whichever banners exist and clears the whole view group, overlays included; thanks to
   * the null checks, a repeated call does no more than clear the group.
   */
  public void releaseAd() {
    if (mVponBanner != null) {
      mVponBanner.destroy();
      mVponBanner = null;
    }

    if (mTAMediaADView != null) {
      mTAMediaADView.destroy();
      mTAMediaADView = null;
    }

    if (mFlurryAdBanner != null) {
      mFlurryAdBanner.destroy();
      mFlurryAdBanner = null;
    }

    mViewGroup.removeAllViews();
  }

  /**
   * Built with the no-argument constructor, so it runs on the looper of the thread that creates
   * this Ad, and load and change steps run there one at a time.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (!requestClose) {
        switch (msg.what) {
          case MSG_LOAD_AD:
            // Each load starts from an empty view group, so no banner or overlay from the previous
            // attempt remains.
            releaseAd();
            loadAd();
            break;

          case MSG_CHANGE_AD:
            // Advances to the next script entry; at the end it tells the listener every entry
            // failed, counts a retry and queues a full reload, and otherwise it tries the new
            // entry straight away.
            releaseAd();
            mAdScript.next();
            if (mAdScript.isEof()) {
              if (mListener != null) {
                mListener.onAllFailedToLoad();
              }

              mHandler.removeMessages(MSG_LOAD_AD);
              mHandler.sendEmptyMessage(MSG_LOAD_AD);
              mRetryCount++;
            }
            else {
              loadAdImpl();
            }
            break;
          case MSG_RELEASE_AD_DELAYED:
            releaseAd();
            break;
        }
      }
    }
  };
}
