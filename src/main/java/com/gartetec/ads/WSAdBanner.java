package com.gartetec.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdCleaner;
import com.gartetec.ads.adutils.AdConfig;
import com.gartetec.ads.adutils.AdLoader;
import com.gartetec.ads.adutils.AdRotator;
import com.gartetec.ads.adutils.BroadcastHelper;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.model.AdSettings;
import com.gartetec.ads.model.ScreenInfo;
import com.gartetec.ads.types.BannerAd;
import com.gartetec.utils.DisplayUtils;
import com.gartetec.utils.http.HttpClient;
import com.gartetec.utils.http.RequestParams;
import com.gartetec.utils.http.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class WSAdBanner extends BannerAd {

    /**
     * constants for fade in and out animation time period
     */
    /** time period for fade in animation */
    public static final int FADEIN_TIME_PERIOD = 1000;
    /** time period for fade out animation */
    public static final int FADEOUT_TIME_PERIOD = 0;

    private static final boolean isTestMode = AdConfig.isTestMode();

    // regex string for checking banner request url
    private static final String adPathPattern = AdConfig
            .decode("bx9fUUZWV10fQmhQEx1TUVpaUUodbVQfEA==");//$NON-NLS-1$
    // regex string for click of banner request url
    private static final String clickPathPattern = AdConfig
            .decode("HltRRlpdXh5GaFAfF1BQXlpRRhdRXVlXX1FK");//$NON-NLS-1$
    // url for primary banner request
    private static String primaryRequestUrl = AdConfig
            .decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeU0ZVTkEdQ1VXUV1OV0M=");
    // url for secondary banner request
    private static String secondaryRequestUrl = AdConfig
            .decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeUlVaWl1AHkJRV1FRRFRC");
    // time gap in ms to renew an ad request
    private static int refreshIntervalMs = 20000;

    // request url of the last loaded ad
    private static String lastAdUrl = null;
    // time when last ad request fired
    private static Timestamp lastRequestTime = null;

    // switch to the test server without a refresh interval
    static {
        if (ServerConfig.useTestServer()) {
            primaryRequestUrl = "http://test.ads.example/kernel/v2/crazy/receiver";//$NON-NLS-1$
            secondaryRequestUrl = "http://test.ads.example/kernel/v2/crazy/receiver";//$NON-NLS-1$
            refreshIntervalMs = 0;
        }
    }

    // define a banner position (relative to screen):top or bottom
    private int bannerPosition = Gravity.BOTTOM;

    // banner's width
    private int bannerWidth;
    // banner's height
    private int bannerHeight;

    // an animation object for banner fade in
    private AlphaAnimation fadeInAnimation;
    // an animation object for banner fade out
    private AlphaAnimation fadeOutAnimation;

    // whether current banner view is faded out
    private boolean isFadedOut = false;
    // whether the next request goes to the primary request url
    private boolean usePrimaryUrl = true;
    // whether the banner is in mediation mode (for multiple ad networks)
    private boolean mediationMode = false;
    // whether the banner is the first in mediation sequence
    private boolean firstMediation = true;
    // whether the window containing banner is visible
    private boolean isWindowVisible = false;
    // whether the layout of ad window has been done
    private boolean layoutDone = false;
    // an indicator for automatically reload the banner ad after parent window
    // is visible
    private boolean autoReloadPending = false;
    // an indicator for record if previous ad request fail
    private boolean adLoadFailed = false;
    // an indicator for pause the ad rotate function after a banner
    // received
    private boolean pauseOnReceive = false;
    // whether banner ad's size will be limited in
    // landscape orientation
    private boolean limitLandscapeSize = false;
    // whether this banner ad has been paused
    private boolean paused = false;

    // broadcast listener for reloading a banner
    private BroadcastReceiver reloadReceiver;
    // broadcast listener for banner fade out
    private BroadcastReceiver fadeoutReceiver;
    // broadcast listener for show banner view
    private BroadcastReceiver showReceiver;
    // broadcast listener for disabling ad rotate function
    private BroadcastReceiver disableRotateReceiver;

    // user listener notified when an ad is received or fails
    private WSAdListener wsAdListener;

    // handler used when banner ad auto reload enabled
    private Handler reloadHandler;

    // builds the ad requests
    private AdLoader adRequester;

    // handler that posts the ad request once the ad loader is ready
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WSLog.d("BannerRequestHandler start");//$NON-NLS-1$
            // Only the "OK" payload sent by onReady() starts a request. msg.obj must be a String.
            if (((String) msg.obj).equals("OK")) {//$NON-NLS-1$
                initWebViewLayout();
            }
        };
    };

    // a listener of the parent layout's GlobalLayout
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // This is a double-checked flag under the class lock, so the cached banner is loaded
            // at most once per instance. In mediation mode it is skipped, because
            // mediationLoadAd() loads the banner itself. The listener stays registered and does
            // nothing after the first pass.
            if (!mediationMode && !layoutDone) {
                synchronized (WSAdBanner.class) {
                    if (!layoutDone) {
                        layoutDone = true;
                        updateAlignment();
                        loadCachedBanner();
                    }
                }
            }
        }
    };

    /* === 构造函数 === */
    public WSAdBanner(Context context) {
        super(context);
        initWebView();
    }

    public WSAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public WSAdBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    /**
     * @param widthMeasureSpec
     * @return the measured witdh of parent ad view
     */
    private int measureWidth(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = (int) DisplayUtils.dpToPx(320, context);

        } else {
            widthSize = (int) DisplayUtils.dpToPx(320, context);
        }

        // This caps the width at the shorter side of the screen. For example, on a 1080x1920
        // screen at density 3, 320dp is 960px. An exact width of 1500px then becomes 1080 in both
        // portrait and landscape.
        if (limitLandscapeSize && widthSize > ((int) DisplayUtils.dpToPx(320, context))) {
            ScreenInfo screenSize = DisplayUtils.getScreenInfo(context);
            if (screenSize.getHeight() >= screenSize.getWidth()) {
                widthSize = DisplayUtils.getScreenInfo(context)
                        .getWidth();
            } else {
                widthSize = DisplayUtils.getScreenInfo(context)
                        .getHeight();
            }
        }

        return widthSize;
    }

    /**
     * @param heightMeasureSpec
     * @return the measured height of parent ad view
     */
    private int measureHeight(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // This keeps the 320:50 banner ratio and depends on bannerWidth already being set. For
            // example, a 960px width gives 150px.
            heightSize = bannerWidth * 50 / 320;

        } else {
            heightSize = bannerWidth * 50 / 320;
        }
        return heightSize;
    }

    /*
     * Record a user ad click's event
     */
    /**
     * @param clickUri
     *            source url of the banner
     * @param adParams
     *            the parameters of the redirect url
     * @param isRetry
     *            whether in retrying mode
     */
    private void recordClick(final URI clickUri, final List adParams,
            final boolean isRetry) {
        RequestParams params = new RequestParams();
        // Each element must be a NameValuePair, or the cast throws.
        for (Iterator iterator = adParams.iterator(); iterator.hasNext();) {
            NameValuePair basicNameValuePair = (NameValuePair) iterator
                    .next();
            params.put(basicNameValuePair.getName(), basicNameValuePair
                    .getValue());
        }

        HttpClient asyncHttpClient = new HttpClient();
        asyncHttpClient.send(DisplayUtils.toUrl(clickUri),
                params, new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {

                        WSLog.v("Click record request succeed");// 点击事件统计发送请求成功//$NON-NLS-1$
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // The first attempt passes true and the retry passes false, so a click is
                        // sent at most twice.
                        if (isRetry) {
                            WSLog
                                    .d("Retry to record click record");//$NON-NLS-1$
                            recordClick(clickUri, adParams, false);
                        }

                        WSLog.v("Click record request failed");// 点击事件统计可能失败//$NON-NLS-1$
                    };
                });
    }

    /**
     * @param clickUri
     *            source url of the banner
     * @param adParams
     *            the parameters of the redirect url
     * @return whether the uri is a click url whose click was recorded
     */
    private boolean handleClick(URI clickUri, List adParams) {
        String orignalPath = clickUri.getPath();
        // This is a case-insensitive match against the whole path, not a substring.
        Pattern pattern = Pattern.compile(clickPathPattern, Pattern.CASE_INSENSITIVE);
        boolean result = false;
        if (pattern.matcher(orignalPath).matches()) {
            recordClickWithRetry(clickUri, adParams);
            result = true;
        }
        return result;
    }

    /**
     * @param clickUri
     *            source url of the banner
     * @param adParams
     *            the parameters of the redirect url
     */
    private void recordClickWithRetry(final URI clickUri, final List adParams) {
        recordClick(clickUri, adParams, true);
    }

    /**
     * @param url
     *            request url to load
     * @return whether the request is valid for ads or not
     */
    private boolean isAdUrl(String url) {
        URI clickUri;
        try {
            // The URL is decoded as UTF-8 before parsing. A malformed or undecodable URL counts as
            // not an ad.
            clickUri = new URI(URLDecoder.decode(url, "UTF-8"));//$NON-NLS-1$
        } catch (URISyntaxException e) {
            WSLog.w("String to URI convert error", e);//$NON-NLS-1$
            return false;
        } catch (UnsupportedEncodingException e) {
            WSLog.w(
                    "String to URI convert UnsupportedEncodingException", e);//$NON-NLS-1$
            return false;
        }

        String path = clickUri.getPath();
        // This is case-sensitive, unlike the click pattern, and must match the whole path. An
        // opaque URL, such as about:blank, has no path and is not an ad.
        return path != null && Pattern.compile(adPathPattern).matcher(path).matches();
    }

    /**
     * Once WebView is constructed, initialize all variables and bind to listen
     * for any events
     */
    private void initWebView() {
        WSLog.i("Start create banner view");//$NON-NLS-1$
        AdConfig.isTestMode();

        // init ad visibility state
        setVisibility(INVISIBLE);

        // create an ad request object
        adRequester = new AdLoader(context);

        setupAdListener();

        // pick the alignment and load the banner once laid out
        getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener);

        // init banner animation
        initAnimations();
        // register banner broadcast receiver
        registerReceivers();
    }

    /**
     * Post an ad request on the given web view
     */
    private void initWebViewLayout() {
        int width = (int) DisplayUtils.pxToDp(bannerWidth, context);
        int height = (int) DisplayUtils.pxToDp(bannerHeight, context);
        // If the view has not been measured yet, the sizes are 0, and the standard 320x50 dp size
        // is requested instead.
        if (width == 0 || height == 0) {
            width = 320;
            height = 50;
        }
        WSLog.v("Request for banner with size:" + width + "dp x "//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                + height + "dp");//$NON-NLS-1$
        String reqWsInfo = adRequester.buildWsInfo(width, height);
        // Success and failure both clear usePrimaryUrl, so only the first request of each instance
        // goes to the primary URL.
        String postUrl = usePrimaryUrl ? primaryRequestUrl
                : secondaryRequestUrl;
        postUrlWithParams(postUrl, "wsinfo=" + reqWsInfo);//$NON-NLS-1$

        // This records when the request was fired, not when it was answered. loadCachedBanner()
        // measures the refresh interval from here.
        updateRequestTime();
    }

    /**
     * load a cached banner if possible
     */
    private void loadCachedBanner() {
        Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
        // A new request is made when nothing was requested or cached yet, or when the interval has
        // passed and no ad activity is open. Otherwise the last ad URL is reused. With the 20000
        // ms interval, a request 15 s old is reused and one 25 s old is renewed. With the test
        // server the interval is 0, so the cached URL is reused only while an ad activity is
        // active.
        if (lastRequestTime == null
                || lastAdUrl == null
                || (Math.abs(DisplayUtils.timeDiff(now,
                        lastRequestTime)) >= refreshIntervalMs && !WSAdActivity
                        .isAdActive())) {
            checkNetworkVisibility();
        } else {
            if (AdRotator.getInstance().needsAttach()) {
                AdRotator.getInstance().attach(webView);
            }

            int width = (int) DisplayUtils.pxToDp(bannerWidth, context);
            int height = (int) DisplayUtils.pxToDp(bannerHeight, context);
            if (width == 0 || height == 0) {
                width = 320;
                height = 50;
            }
            String reloadUrl = AdRotator.getInstance().buildReloadUrl(lastAdUrl, width,
                    height);
            // A null reload URL means nothing is loaded here and no new request is fired either.
            if (reloadUrl != null) {
                WSLog.i("Request for banner ad");//$NON-NLS-1$
                loadUrl(reloadUrl);
            }
        }
    }

    /**
     * create broadcast receivers to respond broadcasts
     */
    private void registerReceivers() {
        BroadcastHelper broadcastHelper = new BroadcastHelper(
                context, webView.hashCode());

        reloadReceiver = broadcastHelper.register("reloadBanner", new BroadcastHelper.OnBroadcastListener() {

            @Override
            public void onBroadcast() {
                checkNetworkVisibility();
            }
        });

        fadeoutReceiver = broadcastHelper.register("bannerFadeout",
                new BroadcastHelper.OnBroadcastListener() {
                    @Override
                    public void onBroadcast() {
                        // The fade-out lasts 0 ms, so the banner disappears at once. setVisibility
                        // makes that certain even if the animation does not run.
                        fadeOut();
                        setVisibility(INVISIBLE);
                    }
                });

        showReceiver = broadcastHelper.register("showBanner", new BroadcastHelper.OnBroadcastListener() {

            @Override
            public void onBroadcast() {
                resumeAdRotate();
                setVisibility(VISIBLE);
                // Fade in only when faded out; fadeIn's start listener also sets VISIBLE.
                if (isFadedOut) {
                    fadeIn();
                }
            }
        });

        disableRotateReceiver = broadcastHelper.register("disableAdRotate",
                new BroadcastHelper.OnBroadcastListener() {

                    @Override
                    public void onBroadcast() {
                        pauseAdRotate();
                    }
                });
    }

    /**
     * set up ad load callback listener, to show the banner if success or cancel
     * the banner if failed.
     */
    private void setupAdListener() {
        super.setAdListener(new AdListener2() {

            @Override
            public void onAdFailed() {
                WSLog
                        .i("Request for banner ad failed");//$NON-NLS-1$
                WSAdBanner.this.setVisibility(INVISIBLE);
                // After a failure the next request goes to the secondary URL. adLoadFailed drives
                // the reload when the window becomes visible again.
                usePrimaryUrl = false;
                adLoadFailed = true;
                if (wsAdListener != null) {
                    wsAdListener.onFailedToReceive();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Set when the navigation was a recorded click or the load was marked failed. Such
                // a page finish does not count as a received ad.
                if (keepRetryCount) {
                    return;
                }
                WSLog.i("Request for banner ad succeeded");//$NON-NLS-1$
                WSLog.d("onReceived url:" + url);//$NON-NLS-1$

                usePrimaryUrl = false;
                // A faded-out banner stays hidden until the show broadcast fades it in.
                if (!isFadedOut) {
                    WSAdBanner.this.setVisibility(VISIBLE);
                }

                // remember the url of a valid ad so it can be reused
                if (isAdUrl(url)) {
                    lastAdUrl = url;
                }

                adLoadFailed = false;
                if (wsAdListener != null) {
                    wsAdListener.onReceived();
                }

                // This is one-shot: rotation pauses after the first ad received once triggered,
                // and the flag is cleared.
                if (pauseOnReceive) {
                    pauseOnReceive = false;
                    pauseAdRotate();
                }
            }

            @Override
            public boolean shouldOverrideLoad(URI url, List params) {
                // This is reset on every navigation. It returns true, overriding the load, only
                // when the path matched the click pattern and the click was sent.
                keepRetryCount = false;
                if (handleClick(url, params)) {
                    keepRetryCount = true;
                }
                return keepRetryCount;
            }
        });
    }

    /**
     * update the banner's position
     */
    private void updateAlignment() {
        boolean alignTop = DisplayUtils.isAlignTop(context,
                this, bannerHeight);
        if (alignTop) {
            bannerPosition = Gravity.TOP;
            WSLog.v("Banner is align top");//$NON-NLS-1$
        } else {
            bannerPosition = Gravity.BOTTOM;
            WSLog.v("Banner is align bottom");//$NON-NLS-1$
        }
    }

    /**
     * initialize the banner's animation
     */
    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation
                .setDuration(FADEIN_TIME_PERIOD);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // update visibility immediately when animation starts
                setVisibility(VISIBLE);
            }
        });

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation
                .setDuration(FADEOUT_TIME_PERIOD);
        fadeOutAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // update visibility after animation end
                        setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
    }

    /**
     * let this banner goes to fade in status
     */
    private void fadeIn() {
        isFadedOut = false;
        startAnimation(fadeInAnimation);
    }

    /**
     * let this banner goes to fade out status
     */
    private void fadeOut() {
        isFadedOut = true;
        startAnimation(fadeOutAnimation);
    }

    /**
     * update the request time
     */
    private void updateRequestTime() {
        lastRequestTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
    }

    /* === 重载函数 === */
    @Override
    protected void checkNetworkVisibility() {
        WSLog.i("Request for banner ad");//$NON-NLS-1$
        super.checkNetworkVisibility();
        // Without a token the configuration is fetched first. The request is then posted through
        // requestHandler so initWebViewLayout() runs on that handler's thread.
        if (AdSettings.getInstance().getToken() == null
                || AdSettings.getInstance().getToken().length() == 0) {

            adRequester.requestConfig(new AdLoader.Callback() {

                @Override
                public void onReady() {
                    Message msg = requestHandler.obtainMessage(1, "OK");//$NON-NLS-1$
                    requestHandler.sendMessage(msg);
                }
            });
        } else {
            initWebViewLayout();
        }

    }

    @Override
    protected void retryAfterDelay(long milliSeconds) {
        // No retry is scheduled while the window is hidden. A failed load is instead retried
        // through autoReloadPending when the window becomes visible again.
        if (isWindowVisible) {
            super.retryAfterDelay(milliSeconds);
            reloadHandler = new Handler();
            reloadHandler.postDelayed(reloadRunnable, milliSeconds);
        }
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        reloadHandler = new Handler();
        reloadHandler
                .postDelayed(reloadRunnable, RETRY_INTERVAL);
    }

    // Runnable to reload banner
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            checkNetworkVisibility();
        }
    };

    @Override
    protected void onRetry() {
        super.onRetry();
        // This removes the pending reload only from the most recently created handler.
        if (reloadHandler != null) {
            reloadHandler.removeCallbacks(reloadRunnable);
        }
    }

    /**
     * call this method before discard this ad layout.
     */
    @Override
    public void destroy() {
        super.destroy();

        // 释放所有broadcast
        if (reloadReceiver != null) {
            context.unregisterReceiver(reloadReceiver);
            WSLog
                    .v("Unregister reload banner broadcast receiver");//$NON-NLS-1$
        }
        if (fadeoutReceiver != null) {
            context.unregisterReceiver(fadeoutReceiver);
            WSLog
                    .v("Unregister banner fadeout broadcast receiver");//$NON-NLS-1$
        }
        if (showReceiver != null) {
            context.unregisterReceiver(showReceiver);
            WSLog
                    .v("Unregister show banner broadcast receiver");//$NON-NLS-1$
        }
        if (disableRotateReceiver != null) {
            context.unregisterReceiver(disableRotateReceiver);
            WSLog
                    .v("Unregister disable ad rotate broadcast receiver");//$NON-NLS-1$
        }
        WSLog.i("Destroy banner ad");//$NON-NLS-1$
        AdCleaner.getInstance().clean(context);
    }

    /**
     * @return position of banner set for the relative of the screen
     */
    public int getBannerPosition() {
        return bannerPosition;
    }

    public View getViewForSmartBanner(int width, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                width, height));
        // The current parent must be a RelativeLayout, or the cast throws. The banner is moved
        // into a new layout of the given pixel size.
        if (getParent() != null) {
            ((RelativeLayout) getParent()).removeView(WSAdBanner.this);
        }
        layout.addView(WSAdBanner.this,
                new RelativeLayout.LayoutParams(width, height));
        return layout;
    }

    public boolean get_firstMediation() {
        return firstMediation;
    }

    /**
     * limit the banner width to the shorter side of the screen when it would
     * exceed 320dp.
     * 
     * @param isLimited
     *            whether to limit the size
     */
    public void limitSizeInLandscapeOrientation(boolean isLimited) {
        this.limitLandscapeSize = isLimited;
    }

    /**
     * load an ad using the mediation ad network
     */
    public void mediationLoadAd() {
        mediationMode = true;
        loadCachedBanner();
    }

    /**
     * load an ad using the mediation ad network
     * 
     * @param width
     *            the width of the ad
     * @param height
     *            the height of the ad
     * @param alignment
     *            the position of the ad on the screen, could be one of
     *            Gravity.TOP, Gravity.BOTTOM
     */
    public void mediationLoadAd(int width, int height, int alignment) {
        // Setting mediationMode first stops the global layout listener from loading a second time.
        // Width and height are in pixels and are converted to dp when the request is built.
        mediationMode = true;
        this.bannerWidth = width;
        this.bannerHeight = height;
        this.bannerPosition = alignment;
        loadCachedBanner();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width must be measured before height, because measureHeight() reads bannerWidth.
        bannerWidth = measureWidth(widthMeasureSpec);
        bannerHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(bannerWidth, bannerHeight);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Exceptions are only logged, so the super call below always runs.
        try {
            if (visibility == VISIBLE) {
                isWindowVisible = true;
                resumeAdRotate();
                if (autoReloadPending) {
                    autoReloadPending = false;
                    checkNetworkVisibility();
                }
            } else {
                isWindowVisible = false;
                pauseAdRotate();
                // A failed banner hidden from view cancels its scheduled retry and reloads once
                // when the window is shown again.
                if (adLoadFailed) {
                    autoReloadPending = true;
                    onRetry();
                }
            }
        } catch (Exception ex) {
            WSLog.w(
                    "Exception occured during banner visibility changed", ex);//$NON-NLS-1$
        }
        super.onWindowVisibilityChanged(visibility);

    }

    /**
     * Let this banner pause in background
     */
    @Override
    public void pause() {
        super.pause();
        pauseAdRotate();

        paused = true;
        WSLog.i("Pause banner ad");//$NON-NLS-1$
    }

    /**
     * pause the js timer of the ad rotate script
     */
    public void pauseAdRotate() {
        try {
            if (webView != null) {
                // This calls the timer object in the loaded ad page. Errors are only logged, and
                // nothing happens when there is no web view.
                webView.loadUrl("javascript:timer.pause()");//$NON-NLS-1$
            }
        } catch (Exception e) {
            WSLog.d("Expception occured when pause ad", e);//$NON-NLS-1$
        }
    }

    /**
     * Let this banner resume
     */
    @Override
    public void resume() {
        super.resume();

        // Rotation is resumed only if pause() was called earlier.
        if (paused) {
            resumeAdRotate();
            WSLog.i("Resume banner ad");//$NON-NLS-1$
        }
    }

    /**
     * resume the js timer of the ad rotate script
     */
    public void resumeAdRotate() {
        try {
            if (webView != null) {
                webView.loadUrl("javascript:timer.resume()");//$NON-NLS-1$
            }
        } catch (Exception e) {
            WSLog.d("Expception occured when resume ad", e);//$NON-NLS-1$
        }
    }

    /**
     * mark the ad load as failed
     */
    public void setAdLoadFailed(boolean retryImmediately) {
        setVisibility(INVISIBLE);
        // This makes the next onPageFinished() be ignored rather than reported as a received ad.
        keepRetryCount = true;
        adLoadFailed = true;
        onLoadFailed(retryImmediately);
        WSLog.w("Get no ad");//$NON-NLS-1$
    }

    /**
     * set the application id
     * 
     * @param id
     */
    public void setApplicationId(String id) {
        adRequester.setApplicationId(id);
    }

    /**
     * to set a user created listener for the banner (will override the
     * previously setup One)
     * 
     * @param listener
     */
    public void setWSAdListener(WSAdListener listener) {
        this.wsAdListener = listener;
    }

    /**
     * is this banner the first in the mediation sequence
     * 
     * @param isFirstMediation
     */
    public void set_firstMediation(boolean isFirstMediation) {
        this.firstMediation = isFirstMediation;
    }

    /**
     * reload the ad once the window containing the banner becomes visible
     * again
     */
    public void triggerAutoReload() {
        // This takes effect the next time the window becomes visible.
        autoReloadPending = true;
        WSLog.v("triggerAutoReload");//$NON-NLS-1$
    }

    /**
     * trigger the ad rotate function to be paused immediately after the banner
     * received
     */
    public void triggerPauseAdRotateOnBannerReceived() {
        pauseOnReceive = true;
    }

}
