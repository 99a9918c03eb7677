/*
 * Lays out a full-screen ad: a web view filling the space above an optional bottom toolbar, a
 * top-right close image and a centered progress bar, hidden at first on black. The toolbar drives
 * the web view's history and reload, and every finished page refreshes its back and forward
 * buttons. The ad closes through the close image, the toolbar, a timer started after each page
 * finishes when a duration is set, or a return to the foreground after it was shown. Each of these
 * closes the ad only when the host is a WSAdActivity.
 */
package com.gartetec.ads.types;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartetec.ads.images.AdImageProvider;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.model.ScreenInfo;
import com.gartetec.ads.units.ProgressBarWebChromeClient;
import com.gartetec.ads.views.CommandParseWebView;
import com.gartetec.ads.views.TextProgressBar;
import com.gartetec.ads.views.ToolBar;
import com.gartetec.utils.DisplayUtils;

import java.net.URI;
import java.util.List;

public abstract class FullScreenAd extends RelativeLayout {

	protected Context context;
	protected CommandParseWebView webView;

	private ToolBar toolBar;
	protected ImageView closeButton;
	private TextProgressBar progressBar;
	private ScreenInfo screenInfo;
	private int toolBarHeight;

	// 0 means never close
	protected int durationToClose = 0;
	/**
	 * Set the first time the view goes from visible to hidden; after that the duration timer no
	 * longer closes the ad.
	 */
	protected boolean hasBeenShown = false;
	protected boolean isVisible = true;

	private boolean closeWhenBackground = false;

	private ToolBar.OnButtonClickListener toolBarListener = new ToolBar.OnButtonClickListener() {
		@Override
		public void onBackClick() {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		}

		@Override
		public void onForwardClick() {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		}

		@Override
		public void onReloadClick() {
			webView.reload();
		}

		@Override
		public void onCloseClick() {
			if (context instanceof WSAdActivity) {
				((Activity) context).finish();
			}
		}
	};

	protected CommandParseWebView.PageListener webViewLoadingListener = new CommandParseWebView.PageListener() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After every load, the back and forward buttons follow the web view's history.
			if (webView.canGoBack()) {
				toolBar.enableBackButton();
			} else {
				toolBar.disableBackButton();
			}

			if (webView.canGoForward()) {
				toolBar.enableForwardButton();
			} else {
				toolBar.disableForwardButton();
			}

			// Every finished page, including reloads and back navigation, posts another timer, so
			// several can be pending at once.
			if (durationToClose != 0) {
				setDurationToClose(durationToClose);
			}
		}

		@Override
		public boolean shouldOverrideUrl(URI uri, List cookies) {
			return false;
		}
	};

	public FullScreenAd(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public FullScreenAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public FullScreenAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	/**
	 * initWebView must run before initProgressBar, which installs clients on the web view, and
	 * before setTransparent, which colours it.
	 */
	private void initLayout() {
		initToolBar();
		initWebView();
		initCloseButton();
		initProgressBar();

		setProgressBarVisibility(false);
		setToolBarVisibility(false);
		setCloseButtonVisibility(false);
		setTransparent(false);
	}

	private void initToolBar() {
		toolBar = new ToolBar(context);
		// The web view's ABOVE rule points at ID 11, which keeps the web view's bottom edge at the
		// toolbar's top.
		toolBar.setId(11);
		toolBar.setVisibility(View.GONE);
		screenInfo = DisplayUtils.getScreenInfo(context);
		// The height scales with screen width; for example, a width of 1000 px gives 120 px after
		// the int cast.
		toolBarHeight = (int) (0.12037037312984467 * screenInfo.getWidth());
		LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight);
		toolBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolBar.setLayoutParams(toolBarParams);
		toolBar.setOnButtonClickListener(toolBarListener);
		toolBar.enableReloadButton();
		addView(toolBar);
	}

	private void initCloseButton() {
		closeButton = new ImageView(context);
		closeButton.setVisibility(View.GONE);
		closeButton.setImageDrawable(AdImageProvider.getInstance().getDrawable(context, AdImageProvider.AdImageType.GENERIC_CLOSE_BUTTON));

		// A 27 dp square set 10 dp in from the top and right edges.
		LayoutParams layoutParams = new LayoutParams((int) (DisplayUtils.dpToPx(27, context)), (int) (DisplayUtils.dpToPx(27, context)));
		layoutParams.setMargins(0, (int) DisplayUtils.dpToPx(10, context), (int) DisplayUtils.dpToPx(10, context), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(layoutParams);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof WSAdActivity) {
					((Activity) context).finish();
				}
			}
		});

		addView(closeButton);
	}

	private void initWebView() {
		webView = new CommandParseWebView(this);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ABOVE, 11);
		addView(webView, layoutParams);
	}

	private void initProgressBar() {
		progressBar = new TextProgressBar(context);

		LayoutParams progressBarLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar, progressBarLayoutParams);

		// The bar is shown and updated while a page loads and hidden on completion.
		ProgressBarWebChromeClient progressClient = new ProgressBarWebChromeClient();
		progressClient.setProgressListener(new ProgressBarWebChromeClient.ProgressListener() {

			@Override
			public void onProgressUpdate(int progress) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
			}

			@Override
			public void onCompleted() {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(progressClient);
		webView.setWebViewLoadingListener(webViewLoadingListener);
	}

	private void setDurationToClose(int duration) {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Closes only if the ad was never hidden; once it has been in the background, the
				// timer does nothing.
				if (!hasBeenShown) {
					if (context instanceof WSAdActivity) {
						((Activity) context).finish();
					}
				}
			}
		};
		// The duration is in milliseconds; for example, 5000 finishes the host 5 seconds after the
		// page loaded.
		handler.postDelayed(runnable, duration);
	}

	private void setProgressBarVisibility(boolean isVisible) {
		if (isVisible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void destroy() {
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

	public void loadURL(String URL) {
		webView.loadUrl(URL);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// A return to visible finishes the host only when the ad was hidden before and closing on
		// background is on.
		if (visibility == View.VISIBLE) {
			isVisible = true;
			if (hasBeenShown && closeWhenBackground) {
				if (context instanceof WSAdActivity) {
					((Activity) context).finish();
				}
			}

		} else {
			// Only a visible-to-hidden change marks the ad as shown; repeated hides change nothing
			// more.
			if (isVisible) {
				hasBeenShown = true;
			}
			isVisible = false;
		}
	}

	public void setCloseButtonVisibility(boolean isVisible) {
		if (isVisible) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	protected void setCloseWhenBringToBackground(boolean isClose) {
		closeWhenBackground = isClose;
	}

	/**
	 * The value is in milliseconds and takes effect at the next onPageFinished, not at once; 0
	 * starts no timer.
	 */
	public void setDuration(int duration) {
		durationToClose = duration;
	}

	public void setToolBarVisibility(boolean visible) {
		if (visible) {
			LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight);
			toolBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			toolBar.setLayoutParams(toolBarParams);
			toolBar.setVisibility(View.VISIBLE);
		} else {
			// A height of 0 together with GONE lets the web view, anchored above the toolbar,
			// reach the bottom edge.
			LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			toolBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			toolBar.setLayoutParams(toolBarParams);
			toolBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The colour goes on both the layout and the web view, so no other colour shows around the
	 * page.
	 */
	public void setTransparent(boolean mustTransparent) {
		if (mustTransparent) {
			setBackgroundColor(Color.TRANSPARENT);
			webView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(Color.BLACK);
			webView.setBackgroundColor(Color.BLACK);
		}
	}
}
