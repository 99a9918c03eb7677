/*
 * Builds a full-size interstitial ad view: a content box (id 100) holding a web view (id 101),
 * plus a close button aligned to the box's top-right corner that may appear only after a visible
 * countdown. The constructors store url, web view, countdown, mode and extra data, then call
 * init() to lay everything out, so every field buildLayout reads must be set before init runs. The
 * web view's page listener passes URL overrides to handleUrl, which sends clicker URLs to an HTTP
 * click record with one retry. Closing finishes the hosting WSAdActivity, either from the close
 * button or 400 ms after the view is shown again after having been hidden.
 */
package com.gartetec.ads.types;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetec.ads.WSAdInterstitial;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.images.AdImageProvider;
import com.gartetec.ads.views.CommandParseWebView;
import com.gartetec.ads.views.ProgressBarWebView;
import com.gartetec.utils.DisplayUtils;
import com.gartetec.utils.http.HttpClient;
import com.gartetec.utils.http.RequestParams;
import com.gartetec.utils.http.ResponseHandler;

import java.net.URI;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class InterstitialAd extends RelativeLayout
{
	/**
	 * Added to this layout either at once or, with a positive countdown, only when the countdown
	 * timer finishes.
	 */
	protected ImageView closeButton;
	
	/**
	 * Together with wasHidden, tracks whether the view has gone from visible to hidden; see
	 * onVisibilityChanged.
	 */
	protected boolean visible = false;
	protected boolean wasHidden = false;

	protected Context context;
	protected RelativeLayout contentLayout;
	/**
	 * Seconds before the close button appears; the timer decrements it on every tick, so during
	 * and after the countdown it holds the remaining count.
	 */
	protected int countdown;
	/**
	 * One of the WSAdInterstitial mode constants, or 0 when a constructor takes no mode; it picks
	 * the box style, the close button placement and whether url is loaded.
	 */
	protected int mode;
	protected String extraData;
	protected ProgressBarWebView webView;
	/**
	 * Set only by the url constructor and loaded only in BIG_MODE.
	 */
	protected String url;
	
	// Loading events listener
	protected CommandParseWebView.PageListener webListener = new CommandParseWebView.PageListener()
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
		}
		
		@Override
		public void onPageError(WebView view, int errorCode, String description, String failingUrl)
		{
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}
		
		@Override
		public boolean shouldOverrideUrl(URI requestUri, List params)
		{
			// Only URL overrides are acted on; page start, finish and error events are ignored.
			// The returned value is what CommandParseWebView hands back as the answer for that
			// URL.
			return handleUrl(requestUri, params);
		}
	};
	
	/**
	 * Leaves mode 0, countdown 0 and no web view, so setupWebView creates one and the close button
	 * is shown at once.
	 */
	public InterstitialAd(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	public InterstitialAd(Context context, ProgressBarWebView web, int countdown)
	{
		super(context);
		this.context = context;
		this.webView = web;
		this.countdown = countdown;
		init();
	}

	public InterstitialAd(Context context, ProgressBarWebView web, int countdown, int mode)
	{
		super(context);
		this.context = context;
		this.webView = web;
		this.countdown = countdown;
		this.mode = mode;
		init();
	}

	public InterstitialAd(Context context, ProgressBarWebView web, int countdown, int mode, String extraData)
	{

		super(context);
		this.context = context;
		this.webView = web;
		this.countdown = countdown;
		this.mode = mode;
		this.extraData = extraData;
		init();
	}

	/**
	 * The web view is created in setupWebView, and url is loaded there only when mode is BIG_MODE.
	 */
	public InterstitialAd(Context context, String url, int countdown, int mode)
	{

		super(context);
		this.context = context;
		this.countdown = countdown;
		this.url = url;
		this.mode = mode;
		init();
	}

	protected void init()
	{
		buildLayout();
	}

	/**
	 * Returns an oval of the given intrinsic size filled with color; it serves as the countdown
	 * label's round background.
	 */
	public static ShapeDrawable drawCircle(Context context, int width, int height, int color)
	{
		ShapeDrawable result = new ShapeDrawable( new OvalShape() );
		result.setIntrinsicHeight(height);
		result.setIntrinsicWidth(width);
		result.getPaint().setColor(color);
		return result;
	}

	/**
	 * Copies each NameValuePair in params into request parameters and sends them to requestUrl;
	 * params must hold only NameValuePair items or the loop's cast fails. On failure with retry
	 * true it calls itself once more with retry false, so a click is sent at most twice, and the
	 * failure is logged after each failed attempt.
	 */
	protected void recordClick(final URI requestUrl, final List params, final boolean retry)
	{
		RequestParams rp = new RequestParams();
		for (NameValuePair p : (List<NameValuePair>) params)
		{
			rp.put(p.getName(), p.getValue());
		}
		HttpClient client = new HttpClient();
		client.send(DisplayUtils.toUrl(requestUrl), rp, new ResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response)
			{
				WSLog.v("Click record request succeed");
			}
			
			@Override
			public void onFailure(Throwable error, String content)
			{
				if (retry)
				{
					WSLog.d("Retry to record click record");
					recordClick(requestUrl, params, false);
				}
				WSLog.v("Click record request failed");
			}
		});
	}

	/**
	 * Matches the whole path, case-insensitively: for example /kernel/v2/ad_1/clicker matches,
	 * while /kernel/v2/ad_1/clicker/x and /kernel/vx/ad/clicker do not.
	 */
	protected boolean isClickerUrl(URI uri)
	{
		String path = uri.getPath();
		Pattern p = Pattern.compile("/kernel/v\\d+/[a-zA-Z0-9_-]+/clicker", Pattern.CASE_INSENSITIVE);
		return p.matcher(path).matches();
	}

	/**
	 * Returns true only for clicker URLs, after starting the click record; every other URL returns
	 * false.
	 */
	protected boolean handleUrl(URI requestUri, List params)
	{
		boolean result = false;

		if (isClickerUrl(requestUri))
		{
			handleClickUrl(requestUri, params);
			result = true;
		}

		return result;

	}

	/**
	 * Order matters: contentLayout must exist before centerContent sets its params, and it must be
	 * added with id 100 before the close button, whose rules align to id 100, and before the web
	 * view is placed inside it.
	 */
	protected void buildLayout()
	{

		contentLayout = new RelativeLayout(context);
		contentLayout.setId(100);
		centerContent();

		int padding = (int) DisplayUtils.dpToPx(0, context);
		GradientDrawable drawable = new GradientDrawable();

		// Image and video modes get a 5 dp padded box with 8 px rounded corners on an opaque dark
		// background; all other modes get an unpadded, slightly translucent black box.
		if (mode == WSAdInterstitial.VIDEO_MODE || mode == WSAdInterstitial.IMAGE_MODE)
		{
			drawable.setCornerRadius(8);
			padding = (int) DisplayUtils.dpToPx(5, context);
			drawable.setColor(0xff201d1c);
		}
		else
		{
			drawable.setColor(0xe6000000);
		}
		contentLayout.setBackgroundDrawable(drawable);
		contentLayout.setPadding(padding, padding, padding, padding);
		addView(contentLayout);
		buildCloseButton();
		setupWebView();
	}

	protected void handleClickUrl(URI clickUri, List params)
	{
		recordClick(clickUri, params, true);
	}

	/**
	 * Center ContentLayout
	 */
	protected void centerContent()
	{
		RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);
		adContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(adContainerParams);
	}

	/**
	 * Add and configure webview
	 */
	protected void setupWebView()
	{

		// The url constructor passes no web view, so one is created here.
		if (webView == null)
		{
			webView = new ProgressBarWebView(context);
		}
		// Only BIG_MODE loads url; in other modes nothing is loaded here.
		if (mode == WSAdInterstitial.BIG_MODE)
		{
			webView.disableWebviewScroll(true);
			webView.loadURL(url);
		}
		else
		{
			webView.disableWebviewScroll(false);
		}
		webView.setId(101);
		// Routes the web view's page events, including URL overrides, into this view's
		// webListener.
		webView.setWebViewLoadingListener(webListener);
		layoutWebView();
		contentLayout.addView(webView);
	}
	
	/**
	 * Removes the web view from the box, destroys it and drops the reference, so after a
	 * successful teardown later calls return at the first check; exceptions during teardown are
	 * logged, not thrown.
	 */
	public void destroy()
	{
		if (webView == null)
		{
			return;
		}
		synchronized (webView)
		{			
			if (webView != null)
			{
				try
				{
					contentLayout.removeView(webView);
					webView.removeAllViews();
					webView.destroy();
					webView = null;
				}
				catch (Exception x)
				{
					WSLog.w("Interstitial ad destroyed exception", x);
				}
			}
		}
	}

	/**
	 * Fill Web View
	 */
	protected void layoutWebView()
	{
		RelativeLayout.LayoutParams options = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);

		webView.setLayoutParams(options);
	}

	/**
	 * Create close button of interstitial ad (top right corner)
	 */
	protected void buildCloseButton()
	{
		closeButton = new ImageView(context);
		// The button is a 25 dp square; this same params object is reused for the countdown label,
		// so both occupy the same spot.
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(25, context),
		        (int) DisplayUtils.dpToPx(25, context));
		if (mode == WSAdInterstitial.IMAGE_MODE || mode == WSAdInterstitial.VIDEO_MODE)
		{
			// Negative top and right margins push the button 7 dp above and 12 dp past the padded
			// box's top-right corner.
			closeButtonParams.setMargins(0, -(int) DisplayUtils.dpToPx(7, context), -(int) DisplayUtils.dpToPx(12, context), 0);
			closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 100);
			closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 100);
			closeButton.setImageDrawable(AdImageProvider.getInstance().getDrawable(context, AdImageProvider.AdImageType.INTERSTITIAL_CLOSE_BUTTON));
		}
		else if(mode == WSAdInterstitial.BIG_MODE || mode == 0)
		{
			// Mode 0, left by the constructors without a mode, has the same unpadded box as BIG_MODE.
			closeButtonParams.setMargins(0,(int) DisplayUtils.dpToPx(3, context), (int) DisplayUtils.dpToPx(4, context), 0);
			closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 100);
			closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 100);
			closeButton.setImageDrawable(AdImageProvider.getInstance().getDrawable(context, AdImageProvider.AdImageType.INTERSTITIAL_CLOSE_BUTTON));
		}
		else if(mode == WSAdInterstitial.BIG_VIDEO_MODE)
		{
			// Same placement as BIG_MODE but with the big close button image. A mode not covered
			// by these branches gets no image and no alignment rules.
			closeButtonParams.setMargins(0,(int) DisplayUtils.dpToPx(3, context), (int) DisplayUtils.dpToPx(4, context), 0);
			closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 100);
			closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 100);
			closeButton.setImageDrawable(AdImageProvider.getInstance().getDrawable(context, AdImageProvider.AdImageType.INTERSTITIAL_BIG_CLOSE_BUTTON));
		}

		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closeAd();
			}
		});

		// With a positive countdown, a round black label counts down in the button's place, and
		// the button is added only when the timer finishes.
		if (countdown > 0)
		{
			final TextView tx = new TextView(context);
			tx.setLayoutParams(closeButtonParams);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				tx.setBackground(drawCircle(context, (int) DisplayUtils.dpToPx(14, context), (int) DisplayUtils.dpToPx(14, context),
				        0xff000000));
				tx.setGravity(Gravity.CENTER);
			}
			else
			{
				tx.setBackgroundDrawable(drawCircle(context, (int) DisplayUtils.dpToPx(14, context), (int) DisplayUtils.dpToPx(14, context),
				        0xff000000));
				tx.setGravity(Gravity.CENTER);
			}
			addView(tx);

			// Runs for countdown seconds plus 1.2 s, ticking each second; each tick shows the
			// current countdown value and then decrements it.
			new CountDownTimer((countdown * 1000) + 1200, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
					tx.setText(String.valueOf(countdown));
					countdown--;
				}
				
				@Override
				public void onFinish()
				{
					// Shows the final value, then hides the label and reveals the close button.
					tx.setText(String.valueOf(countdown));
					tx.setVisibility(View.GONE);
					addView(closeButton);
				}
			}.start();
		}
		else
		{
			addView(closeButton);
		}
	}

	/**
	 * Close later
	 */
	protected void closeLater()
	{
		// The Handler binds to the calling thread's looper; closeAd runs 400 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				closeAd();
			}
		}, 400);
	}

	/**
	 * Returns the countdown field, which the timer lowers as it ticks, so it reflects the seconds
	 * left rather than the starting value.
	 */
	public int getReciprocal()
	{
		return countdown;
	}

	/**
	 * Close interstitial ad
	 */
	protected void closeAd()
	{
		// Finishes the host only when it is a WSAdActivity; in any other context, closing does
		// nothing.
		if (context instanceof WSAdActivity)
		{
			((Activity) context).finish();
		}
	}
	
	/**
	 * Receive event when visibility changed
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Check new state
		if (visibility == View.VISIBLE)
		{
			// Example: VISIBLE, then GONE sets wasHidden, then VISIBLE again schedules a close
			// after 400 ms. wasHidden is never cleared, so every later return to VISIBLE schedules
			// another close.
			visible = true;
			// Close interstitial ad if it was hidden
			if (wasHidden)
			{
				closeLater();
			}
		}
		else
		{
			// Set it hidden if it was visible
			if (visible)
			{
				// Only a visible-to-hidden transition counts; hiding before the view was ever
				// visible does not mark it hidden.
				wasHidden = true;
			}
			visible = false;
		}
	}
}
