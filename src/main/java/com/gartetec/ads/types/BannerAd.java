package com.gartetec.ads.types;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.views.CommandParseWebView;
import com.gartetec.utils.DisplayUtils;

import java.net.URI;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Base class for all banner types, inherited from {@link android.widget.RelativeLayout}
 */
public abstract class BannerAd extends RelativeLayout {

	/**
	 * interface for {@link com.gartetec.ads.views.CommandParseWebView.PageListener}
	 */
	public interface AdListener2 {

		/**
		 * after page finished
		 * @param view
		 * @param url
		 */
		void onPageFinished(WebView view, String url);

		/**
		 * if the returned result is true, the ad should be block before present
		 * @param uri
		 * @param cookies
		 * @return
		 */
		boolean shouldOverrideLoad(URI uri, List cookies);

		/**
		 * if load failed after max retry times
		 */
		void onAdFailed();
	}

	/**
	 * interval between networking retry action
	 */
	public static final long RETRY_INTERVAL = 500;
	/**
	 * retry times for current networking action
	 */
	public static final int RETRY_TIMES = 3;

	/**
	 * interval between restarting ad action when all networking retries failed
	 */
	public static final long DELAY_RETRY_INTERVAL = 1000 * 60 * 3;
	/**
	 * maximum restarting times after all networking actions failed
	 */
	public static final int DELAY_RETRY_TIMES = 20;

	protected CommandParseWebView webView;
	protected Context context;

	protected boolean keepRetryCount = false;
	private boolean loadFailed = false;
	private AdListener2 adListener;
	private int retryCount = 0;
	private int delayRetryCount = 0;

	private CommandParseWebView.PageListener webViewLoadingListener = new CommandParseWebView.PageListener() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
			BannerAd.this.setVisibility(View.INVISIBLE);
			loadFailed = true;
			onLoadFailed(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!loadFailed) {
				retryCount = 0;
				if (!keepRetryCount) {
					delayRetryCount = 0;
				}

				if (adListener != null) {
					adListener.onPageFinished(view, url);
				}
			}
		}

		@Override
		public boolean shouldOverrideUrl(URI uri, List cookies) {
			if (adListener != null) {
				return adListener.shouldOverrideLoad(uri, cookies);
			} else {
				return false;
			}
		}

	};

	/**
	 * Override constructor
	 * @param context
	 */
	public BannerAd(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	/**
	 * Override constructor
	 * @param context
	 * @param attrs
	 */
	public BannerAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}

	/**
	 * Override constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BannerAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWebView();
	}

	private void initWebView() {
		webView = new CommandParseWebView(this);
		webView.enableCache();
		webView.setWebViewLoadingListener(webViewLoadingListener);
		initWebViewLayout();
		addView(webView);
	}

	private void initWebViewLayout() {
		webView.disableWebviewScroll(false);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		webView.setLayoutParams(layoutParams);
	}

	/**
	 * check network connection before load page
	 */
	protected void checkNetworkVisibility() {
		if (!DisplayUtils.isNetworkAvailable(context)) {
			setVisibility(View.INVISIBLE);
		}
		loadFailed = false;
	}

	/**
	 * retry ad after a delay
	 * @param delay delay before retry, in millis
	 */
	protected void retryAfterDelay(long delay) {
		onRetry();
	}

	/**
	 * post URL with the given parameters as request body
	 * @param url      the URL to post
	 * @param params   the parameters
	 */
	protected void postUrlWithParams(String url, String params) {
		WSLog.v("Webview postURL:" + url + " with parameters:" + params);
		try {
			byte[] postData = EncodingUtils.getBytes(params, "BASE64");
			webView.postUrl(url, postData);
		} catch (Exception e) {
			WSLog.e("Load banner error", e);
		}
	}

	protected void onLoadFailed(boolean webLoadFail) {

		// if the retry count of current networking action not over max networking retry times, retry this action
		if (webLoadFail && retryCount < RETRY_TIMES) {
			retryCount++;
			retryLoad();
		} else {
			// or retry starting ad
			if (delayRetryCount < DELAY_RETRY_TIMES) {
				retryCount = 0;
				delayRetryCount++;
				retryAfterDelay(DELAY_RETRY_INTERVAL);

				if (adListener != null) {
					adListener.onAdFailed();
				}
			} else {
				// or quit
				if (adListener != null) {
					adListener.onAdFailed();
				}
			}
		}
	}

	/**
	 * retry current networking action
	 */
	protected void retryLoad() {
		onRetry();
	}

	/**
	 * load url from WebView
	 * @param url the url to load
	 */
	protected void loadUrl(String url) {
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			WSLog.w("LoadURL exception", e);
		}
	}

	protected void onRetry() {
	}

	/**
	 * destroy and free memory used by this ad
	 */
	public void destroy() {
		onRetry();
		if (webView != null) {
			synchronized (webView) {
				if (webView != null) {
					try {
						removeView(webView);
						webView.removeAllViews();
						webView.destroy();
					} catch (Exception e) {
						WSLog.w("CommandParseWebView destroyed exception", e);
					}
				}
			}
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	protected void setAdListener(AdListener2 listener) {
		adListener = listener;
	}
}
