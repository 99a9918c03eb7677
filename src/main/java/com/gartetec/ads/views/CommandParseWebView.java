/*
 * Configures a WebView for ad pages: JavaScript is on, the WSJavaScriptInterface object is exposed
 * to page scripts under that name, and a CommandParseWebViewClient forwards its loading events to
 * an optional PageListener. The constructor builds the client, the settings and the JS interface
 * in one pass, so the interface exists for destroy and size calls. enableCache also turns on DOM
 * storage and an app cache in a wsad folder under the app cache directory. It replaces the chrome
 * client and schedules a check that wipes the web caches at most every two days.
 */
package com.gartetec.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.gartetec.ads.adutils.AdConfig;
import com.gartetec.ads.adutils.PrefsStore;
import com.gartetec.ads.adutils.WSJavaScriptInterface;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.units.CommandParseWebViewClient;
import com.gartetec.utils.DisplayUtils;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.List;

/**
 * WebView that allows to parse the commands in a URL into the native SDK bundle
 */
public class CommandParseWebView extends WebView
{
	// External Page Listener
	public interface PageListener
	{
		void onPageFinished(WebView view, String url);
		
		void onPageError(WebView view, int errorCode, String description, String failingUrl);
		
		void onPageStarted(WebView view, String url, Bitmap favicon);
		
		boolean shouldOverrideUrl(URI requestUri, List params);
	}

	/**
	 * Created in addJsInterface during construction and destroyed together with this view.
	 */
	private WSJavaScriptInterface jsInterface;
	private Context context;
	/**
	 * May stay null; each forwarding callback then does nothing, and URL overrides answer false.
	 */
	private PageListener webListener;
	
	// Internal Loading events listener
	private CommandParseWebViewClient.LoadingListener loadingListener = new CommandParseWebViewClient.LoadingListener()
	{
		@Override
		public void onLoadingCompleted(WebView view, String url)
		{
			if (webListener != null)
			{
				webListener.onPageFinished(view, url);
			}
		}
		
		@Override
		public void onLoadingFailed(WebView view, int errorCode, String description, String failingUrl)
		{
			if (webListener != null)
			{
				webListener.onPageError(view, errorCode, description, failingUrl);
			}
		}
		
		@Override
		public void onLoadingStarted(WebView view, String url, Bitmap favicon)
		{
			if (webListener != null)
			{
				webListener.onPageStarted(view, url, favicon);
			}
		}
		
		@Override
		public boolean onShouldOverrideUrlLoading(URI requestUri, List params)
		{
			// Without a listener, false is returned for every URL.
			if (webListener != null)
			{
				return webListener.shouldOverrideUrl(requestUri, params);
			}
			return false;
		}
	};

	/**
	 * Takes its context from container, which is also handed to the view client.
	 */
	public CommandParseWebView(View container)
	{
		super(container.getContext());
		initialize(container);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
	private void configureSettings()
	{
		setBackgroundColor(Color.BLACK);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}

	private void initialize(View container)
	{
		context = container.getContext();
		setCommandParserClient(container);
		configureSettings();
		addJsInterface();
	}

	// Add custom javascript interface
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
	private void addJsInterface()
	{
		jsInterface = new WSJavaScriptInterface(getContext(), this);
		addJavascriptInterface(jsInterface, "WSJavaScriptInterface");
	}
	
	// Begin cache reset schedule
	private void scheduleCacheReset()
	{
		// Posted to the calling thread's looper. The WSCache preference holds the last reset time:
		// 0 means none yet, so it is only stamped; otherwise, once more than two days (172,800,000
		// ms) have passed, it is restamped and the caches are wiped. Example: stamped at T and
		// checked at T + 3 days, the wipe runs and the stamp becomes the new current time.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				PrefsStore store = new PrefsStore(context);
				if (store.getLong("WSCache").compareTo(0l) == 0)
				{
					store.putLong("WSCache", new Date().getTime());
				}
				else if ((new Date().getTime() - store.getLong("WSCache")) > DateUtils.DAY_IN_MILLIS * 2)
				{
					store.putLong("WSCache", new Date().getTime());
					resetCache();
				}
				
			}
		});
	}
	
	// Reset web cache
	private void resetCache()
	{
		// Clean DB
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		// Clean RAM Cache
		clearCache(true);
		// Clean Dir Cache
		DisplayUtils.clearCacheDir(context, "wsad", -1);
	}
	
	// Create internal client
	private void setCommandParserClient(View container)
	{
		// The client gets the loading listener, which forwards to webListener; the plain chrome
		// client set here is replaced if enableCache runs.
		CommandParseWebViewClient client = new CommandParseWebViewClient(container);
		client.setLoadingListener(loadingListener);

		setWebViewClient(client);
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void destroy()
	{
		// The JS interface is torn down before the WebView itself.
		jsInterface.destroy();
		super.destroy();
	}

	/**
	 * Disable scroll
	 */
	public void disableWebviewScroll(boolean isScrollable)
	{
		// Scrollbars are hidden in both cases. Despite the name, true keeps scrolling, while false
		// installs a touch listener that consumes ACTION_MOVE, so drags are swallowed and taps
		// pass through. A later call with true does not remove that listener.
		setScrollbarFadingEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		
		if (!isScrollable)
		{
			setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
		}
	}

	/**
	 * Enable Cache
	 */
	public void enableCache()
	{
		// Starts the two-day wipe check before the cache settings are applied.
		scheduleCacheReset();
		
		WebSettings webSettings = getSettings();
		webSettings.setDomStorageEnabled(true);
		// The app cache is capped at 8 MiB (8,388,608 bytes), and its folder is created if
		// missing.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getCacheDir().getPath() + "/wsad";
		File cacheFile = new File(appCachePath);
		if (cacheFile.exists() == false)
		{
			cacheFile.mkdir();
		}
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage)
			{
				// Console output is logged only when AdConfig debug is on, and returning true
				// marks every message as handled.
				if (AdConfig.isDebugEnabled())
				{
					WSLog.d(consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
				}
				return true;
			}

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
											long totalSize, WebStorage.QuotaUpdater quotaUpdater)
			{
				// Grants twice the estimated size; for example, 2 MB estimated gives a 4 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater)
			{
				// Likewise grants twice the required app cache size.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}

		});
	}

	/**
	 * Add width and height to WebView
	 */
	public void setJavaScriptInterfaceDefaultWebViewSize(int width, int height)
	{
		// Forwards the default size to the JS interface created at construction.
		jsInterface.setDefaultWebViewSize(width, height);
	}
	
	/**
	 * Set webview loading listener
	 */
	public void setWebViewLoadingListener(PageListener listener)
	{
		// Replaces any earlier listener, since only one is held at a time.
		webListener = listener;
	}
}
