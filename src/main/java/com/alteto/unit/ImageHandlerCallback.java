package com.alteto.unit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the view's thread: sets the downloaded bitmap on the ImageView and shows it.
 */
public class ImageHandlerCallback implements Handler.Callback {

	private final ButtonImageView mView;

	public ImageHandlerCallback(ButtonImageView view) {
		mView = view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap) msg.obj;
		if (bitmap != null) {
			mView.bitmap = bitmap;
			mView.imageView.setImageBitmap(bitmap);
			mView.imageView.setVisibility(View.VISIBLE);
		}
		return true;
	}
}
