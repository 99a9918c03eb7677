/*
 * Wraps a CommandParseWebView and a centered TextProgressBar in one RelativeLayout. A
 * ProgressBarWebChromeClient drives the bar and forwards progress and completion to an optional
 * ProgressBarLoadingListener. Every constructor runs initViews, which leaves the bar hidden and
 * the background black. The other public methods delegate to the inner web view, so they must not
 * be called after destroy sets it to null.
 */
package com.gartetec.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.units.ProgressBarWebChromeClient;

public class ProgressBarWebView extends RelativeLayout
{
    protected CommandParseWebView webView;
    private TextProgressBar progressBar;
    private ProgressBarLoadingListener loadingListener;

    public ProgressBarWebView(Context context)
    {
        super(context);
        initViews(context);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The web view is created first because initProgressBar attaches the chrome client to it; the
     * progress bar, added second, draws above it.
     */
    private void initViews(Context context)
    {
        initWebView(context);
        initProgressBar(context);
        setProgressBarVisibility(false);
        setTransparent(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context)
    {
        this.webView = new CommandParseWebView(this);
        this.webView.enableCache();
        RelativeLayout.LayoutParams props = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(this.webView, props);
    }

    private void initProgressBar(Context context)
    {
        progressBar = new TextProgressBar(context);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, progressBarParams);

        // Progress events show the bar again even after setProgressBarVisibility(false), and
        // completion hides it.
        ProgressBarWebChromeClient chromeClient = new ProgressBarWebChromeClient();

        chromeClient.setProgressListener(new ProgressBarWebChromeClient.ProgressListener() {
            @Override
            public void onCompleted() {
                progressBar.setVisibility(View.GONE);

                // The listener is optional, and each callback skips it when it is null.
                if (loadingListener != null)
                    loadingListener.onLoadingCompleted();
            }

            @Override
            public void onProgressUpdate(int progress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);

                if (loadingListener != null)
                    loadingListener.onLoadingProgress(progress);
            }
        });

        this.webView.setWebChromeClient(chromeClient);
    }

    /**
     * initViews calls this only with false, which gives a black background to both the wrapper and
     * the web view.
     */
    private void setTransparent(boolean isTransparent)
    {
        if (isTransparent)
        {
            setBackgroundColor(Color.TRANSPARENT);
            this.webView.setBackgroundColor(Color.TRANSPARENT);
        }
        else
        {
            setBackgroundColor(Color.BLACK);
            this.webView.setBackgroundColor(Color.BLACK);
        }
    }

    public void destroy()
    {
        // The lock is held on the web view object itself, and the second check skips the teardown
        // when another caller has already set the field to null.
        if (this.webView != null) {
		    synchronized (this.webView) {
		    if (this.webView != null) {
			    try {
				    // The view is detached from this layout before it is destroyed; any exception
				    // is logged and swallowed, and the field then stays non-null.
				    this.removeView(this.webView);
				    this.webView.removeAllViews();
				    this.webView.destroy();
				    this.webView = null;
			    } catch (Exception e) {
				    WSLog.w("ProgressBarWebView destroyed exception", e);
			    }
		    }
		}
	}
    }

    public void disableWebviewScroll(boolean isScorllable)
    {
        // The flag is passed through unchanged, so its meaning is whatever
        // CommandParseWebView.disableWebviewScroll gives it.
        this.webView.disableWebviewScroll(isScorllable);
    }

    public void loadURL(String url)
    {
        WSLog.v("Progress bar webview load url: " + url);
        this.webView.loadUrl(url);
    }

    public void setJavaScriptInterfaceDefaultWebViewSize(int width, int height)
    {
        this.webView.setJavaScriptInterfaceDefaultWebViewSize(width, height);
    }

    public void setProgressBarLoadingListener(ProgressBarLoadingListener listener)
    {
        this.loadingListener = listener;
    }

    public void setProgressBarVisibility(boolean visible)
    {
        if (visible)
            this.progressBar.setVisibility(View.VISIBLE);
        else
            this.progressBar.setVisibility(View.GONE);
    }

    public void setWebViewLoadingListener(CommandParseWebView.PageListener listener)
    {
        this.webView.setWebViewLoadingListener(listener);
    }

    public interface ProgressBarLoadingListener
    {
        void onLoadingCompleted();
        void onLoadingProgress(int progess);
    }
}
