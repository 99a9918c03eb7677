/*
 * Exposes phone features to JavaScript in one WebView through its @JavascriptInterface methods.
 * Most calls build an Intent from the page's arguments and start it on the held Context, logging
 * any exception instead of passing it to the page. The dialogs send the user's answer back by
 * loading a javascript: URL into the same WebView. Shared state is a single MediaPlayer guarded by
 * the synchronized audio methods, a flag that debounces video requests, and a fallback size for
 * the web view. The host sets that size with setDefaultWebViewSize and calls destroy to release
 * the player.
 */
package com.gartetec.ads.adutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.utils.DisplayUtils;
import com.gartetec.utils.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude
 */
public class WSJavaScriptInterface {

	private WebView webView;
	private Context context;
	private MediaPlayer mediaPlayer;
	/**
	 * Stays true during the 500 ms debounce window; playVideo sets it and the delayed Runnable
	 * clears it.
	 */
	private boolean videoPlaying = false;
	/**
	 * Returned by getWidth and getHeight before the web view is measured, exactly as given, with
	 * no px-to-dp conversion.
	 */
	private int defaultWebViewWidth = 0;
	private int defaultWebViewHeight = 0;

	/**
	 * The callback dialogs cast this context to Activity when a button is clicked, so it must be
	 * an Activity for them to work.
	 */
	public WSJavaScriptInterface(Context c, WebView w) {
		context = c;
		webView = w;
	}

	@JavascriptInterface
	public void test() {
		playVideo("http://203.0.113.36/~tester/WsAD_1/sample_cover_dance_converted.mp4");
	}

	@JavascriptInterface
	public synchronized void playVideo(final String url) {
		// The flag is set before the launch, so a failed startActivity also blocks further calls
		// until the timer clears it; any call inside those 500 ms is dropped.
		if (!videoPlaying) {
			videoPlaying = true;
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/mp4");
				context.startActivity(intent);
			} catch (Exception e) {
				WSLog.w("Exception occured during play video", e);
			}

			// ignore further play requests for a short time
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					videoPlaying = false;
				}
			}, 500);
		}
	}

	@JavascriptInterface
	public void phoneCall(String number) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			context.startActivity(i);
		} catch (Exception e) {
			WSLog.w("Exception occured during dial a phone call", e);
		}
	}

	@JavascriptInterface
	public void setScroll(boolean allowScroll) {
		webView.setScrollbarFadingEnabled(true);
		webView.setHorizontalScrollBarEnabled(allowScroll);
		webView.setVerticalScrollBarEnabled(allowScroll);

		// With scrolling off, only ACTION_MOVE is consumed, so drags never reach the web view,
		// while taps still arrive and links stay clickable.
		if (allowScroll) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}

	@JavascriptInterface
	public void setFitContent(final boolean fitContent) {
		// Bridge calls come on a thread of their own; the web view is changed on the UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.getSettings().setLoadWithOverviewMode(fitContent);
				webView.getSettings().setUseWideViewPort(fitContent);
			}
		});
	}

	@JavascriptInterface
	public int getWidth() {
		// A width of 0 means the view is not measured yet, so the host's default is returned;
		// otherwise the pixel width goes through DisplayUtils.pxToDp and the int cast drops any
		// fraction. getHeight follows the same rule.
		if (webView.getWidth() == 0) {
			WSLog.v("get webview width " + defaultWebViewWidth);
			return defaultWebViewWidth;

		} else {
			WSLog.v("get webview width " + webView.getWidth());
			return (int) DisplayUtils.pxToDp(webView.getWidth(), context);
		}
	}

	@JavascriptInterface
	public int getHeight() {
		if (webView.getHeight() == 0) {
			WSLog.v("get webview height " + defaultWebViewHeight);
			return defaultWebViewHeight;

		} else {
			WSLog.v("get webview height " + webView.getHeight());
			return (int) DisplayUtils.pxToDp(webView.getHeight(), context);
		}
	}

	@JavascriptInterface
	public double getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	@JavascriptInterface
	public String getLocation() {
		LocationHelper locationHelper = new LocationHelper();
		Location loc = locationHelper.getLastLocation(context);

		// JavaScript receives null when LocationHelper has no last known location.
		if (loc == null) {
			return null;
		}
		// The format is "latitude,longitude:accuracy"; for example, 10.5, 20.25 and 15.0 give
		// "10.5,20.25:15.0".
		return String.valueOf(loc.getLatitude()) + "," + String.valueOf(loc.getLongitude()) + ":" + String.valueOf(loc.getAccuracy());
	}

	@JavascriptInterface
	public void link(String location) {
		try {
			// Any URI scheme goes to ACTION_VIEW and the system picks the app; parse errors and
			// missing handlers are only logged.
			Uri uri = Uri.parse(location);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			WSLog.w("Exception occured during link URL", e);
		}
	}

	@JavascriptInterface
	public void alert(String title, String message, String buttonText) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// A touch outside does not dismiss the dialog; the button's listener adds nothing
			// beyond the default dismiss.
			AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(false);
			ad.setTitle(title);
			ad.setMessage(message);
			ad.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			ad.show();
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger alert", e);
		}
	}

	@JavascriptInterface
	public void alert(String title, String message, String buttonText, final String callback) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(false);
			ad.setTitle(title);
			ad.setMessage(message);
			ad.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The typeof check turns a missing or non-function callback into a no-op; the
					// argument 0 reports the positive button.
					final String injectedJS = "javascript:if(typeof " + callback + " == 'function') {" + callback + "(0);}";
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(injectedJS);
						}
					});
				}
			});
			ad.show();
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger alert", e);
		}
	}

	@JavascriptInterface
	public void confirmAlert(String title, String message, String buttontext1, String buttontext2, final String callback) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(false);
			ad.setTitle(title);
			ad.setMessage(message);
			ad.setButton(AlertDialog.BUTTON_POSITIVE, buttontext1, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String injectedJS = "javascript:if(typeof " + callback + " == 'function') {" + callback + "(0);}";
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(injectedJS);
						}
					});
				}
			});
			ad.setButton(AlertDialog.BUTTON_NEGATIVE, buttontext2, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button reports 1 and the positive button reports 0, so one
					// callback can tell them apart.
					final String injectedJS = "javascript:if(typeof " + callback + " == 'function') {" + callback + "(1);}";
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(injectedJS);
						}
					});
				}
			});
			ad.show();
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger confirm alert", e);
		}
	}

	@JavascriptInterface
	public void sendSMS(String phoneNumber, String body) {
		try {
			Uri smsUri = Uri.parse("smsto:" + phoneNumber);
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
			// The smsto: scheme targets messaging apps, and "sms_body" carries the prefilled text.
			smsIntent.putExtra("sms_body", body);
			context.startActivity(smsIntent);
		} catch (Exception e) {
			WSLog.w("Exception occured during send SMS", e);
		}
	}

	@JavascriptInterface
	public void sendEmail(String recipient, String subject, String body) {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			intent.setType("message/rfc822");
			context.startActivity(Intent.createChooser(intent, "請選擇:"));
		} catch (Exception e) {
			WSLog.w("Exception occured during send email", e);
		}
	}

	@JavascriptInterface
	public void reloadBanner() {
		// The hash code of this bridge's web view is sent with the action, which ties the request
		// to that web view.
		BroadcastHelper.send(context, webView.hashCode(), "reloadBanner");
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@JavascriptInterface
	public void addCalendarEvent(String eventData) {
		JSONObject event = null;
		long beginTime = 0;
		long endTime = 0;
		String title = "";
		boolean isAllDay = false;
		String notes = "";
		String location = "";

		try {
			event = new JSONObject(eventData);
		} catch (JSONException e) {
			WSLog.w("Create calendar event error");
			return;
		}

		// Missing keys keep their defaults (0, "", false). A value of the wrong type throws and
		// stops the remaining reads, but the event is still offered with the defaults.
		try {
			if (event.has("beginTime")) {
				beginTime = event.getLong("beginTime");
			} else {
				beginTime = 0;
			}
			if (event.has("endTime")) {
				endTime = event.getLong("endTime");
			} else {
				endTime = 0;
			}
			if (event.has("title")) {
				title = event.getString("title");
			} else {
				title = "";
			}
			if (event.has("isAllDay")) {
				isAllDay = event.getBoolean("isAllDay");
			} else {
				isAllDay = false;
			}
			if (event.has("notes")) {
				notes = event.getString("notes");
			} else {
				notes = "";
			}
			if (event.has("location")) {
				location = event.getString("location");
			} else {
				location = "";
			}
		} catch (JSONException e) {
			WSLog.w("Get calendar event parameters error occured");
		}

		// Times are epoch milliseconds, as CalendarContract expects. If the insert Intent cannot
		// start, control falls through to the legacy Intent below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
						.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime).putExtra(CalendarContract.Events.TITLE, title)
						.putExtra(CalendarContract.Events.ALL_DAY, isAllDay).putExtra(CalendarContract.Events.DESCRIPTION, notes)
						.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
						.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

				context.startActivity(intent);
				return;
			} catch (Exception e) {
				WSLog.d("Cannot using new calendar api, using old api instead");
			}
		}

		// fall back to the legacy calendar intent
		Intent intent = new Intent(Intent.ACTION_EDIT);
		// If no app accepts this older event type, the failure is only logged.
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", beginTime);
		intent.putExtra("allDay", isAllDay);
		intent.putExtra("endTime", endTime);
		intent.putExtra("title", title);
		intent.putExtra("description", notes);
		intent.putExtra("eventLocation", location);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WSLog.w("No calendar app to add the event", e);
		}
	}

	@JavascriptInterface
	public void vibrate() {
		try {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(300);
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger vibrator", e);
		}
	}

	@JavascriptInterface
	public synchronized void playAudio(String url) {
		try {
			// One player is reused: an existing one is stopped and reset to idle, the only state
			// in which MediaPlayer accepts a new data source.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}

			mediaPlayer.setDataSource(url);
			// prepare() is synchronous, so the calling thread waits for the stream; synchronized
			// keeps stopAudio out in the meantime.
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (Exception e) {
			WSLog.w("Exception occured during play audio", e);
		}
	}

	@JavascriptInterface
	public synchronized void stopAudio() {
		try {
			// A null player means nothing was ever played; reset leaves the player idle for the
			// next playAudio.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		} catch (Exception e) {
			WSLog.w("Exception occured during stop audio", e);
		}
	}

	@JavascriptInterface
	public void download(String url) {
		String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/Download";
		// The filename is everything after the last slash, so a URL ending in "/files/a.mp3" gives
		// "a.mp3" and one ending in "/" gives an empty name.
		String filename = url.substring(url.lastIndexOf("/") + 1);

		final ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage("Downloading...");
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(true);

		final DownloadTask task = new DownloadTask(context, filename, downloadPath, progress);
		task.execute(url);
		// The dialog is cancelable, and cancelling it cancels the task with interruption allowed.
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
	}

	public void setDefaultWebViewSize(int width, int height) {
		defaultWebViewWidth = width;
		defaultWebViewHeight = height;
	}

	public void destroy() {
		// Stops and releases the player that playAudio created; does nothing if no audio was ever
		// played.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	@JavascriptInterface
	public void close() {
		// The host is finished only when it is a WSAdActivity; pages inside other activities
		// cannot close them.
		if (context instanceof WSAdActivity) {
			((Activity) context).finish();
		}
	}
}
