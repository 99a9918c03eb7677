/*
 * A centered, transparent layout that holds one padded ImageView, hidden until later.
 * setImageDrawable hands the view and a URL to an ImageLoadThread. The static helpers fetch a URL
 * with an HTTP GET and decode the body into a Bitmap. A Handler built with an ImageHandlerCallback
 * on this view lets work from another thread reach the view.
 */
package com.alteto.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ButtonImageView extends LinearLayout {

	Bitmap bitmap;
	ImageView imageView;
	private Context mContext;
	public DisplayMetrics metrics;
	/**
	 * Bound to the looper of the thread that constructs the view, so messages sent to it from
	 * other threads run on that thread.
	 */
	final Handler handler = new Handler(new ImageHandlerCallback(this));

	public ButtonImageView(Context context) {
		super(context);
		mContext = context;

		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.TRANSPARENT);

		imageView = new ImageView(mContext);
		imageView.setPadding(5, 5, 5, 5);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// While GONE the image takes no layout space.
		imageView.setVisibility(View.GONE);
		addView(imageView);

		metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Returns the body stream only for a 200 response. Any other status, or an exception while
	 * connecting, yields null and disconnects. A malformed URL still throws before the try block.
	 */
	static InputStream openHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		try {
			// A non-HTTP URL makes this cast throw; the catch below logs it and the method returns
			// null.
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			// The 7000 ms limit covers connecting only, not reading the body.
			httpConn.setConnectTimeout(7000);
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (Exception ex) {
			Log.e("PostHttp", "OpenHttpConnection e" + ex);
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		return in;
	}

	static Bitmap loadBitmap(String urlString) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream in = openHttpConnection(urlString);
		// When the request failed, in is null and decodeStream returns null, so the caller gets a
		// null bitmap rather than an exception.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		// the stream is null when the request did not succeed
		if (in != null) {
			in.close();
		}
		return bitmap;
	}

	public ImageView getImageView() {
		return this.imageView;
	}

	public void setImageDrawable(String imageUrl) {

		// Each call starts a separate thread, and earlier loads are not cancelled.
		new ImageLoadThread(this, imageUrl).start();

	}

}
