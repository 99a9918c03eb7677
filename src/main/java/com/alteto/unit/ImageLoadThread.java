package com.alteto.unit;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

/**
 * Downloads the image of a ButtonImageView off the UI thread and hands the bitmap to the view's
 * handler; a failed download hands on null.
 */
public class ImageLoadThread extends Thread {

	private final ButtonImageView mView;
	private final String mUrl;

	public ImageLoadThread(ButtonImageView view, String url) {
		mView = view;
		mUrl = url;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = ButtonImageView.loadBitmap(mUrl);
		} catch (Exception e) {
			Log.e("ImageLoadThread", "loadBitmap " + e);
		}
		mView.handler.sendMessage(Message.obtain(mView.handler, 0, bitmap));
	}
}
