/*
 * Base for provider ads. Subclasses start a request in load, report the outcome to the
 * AdStateListener, set isLoaded on success, build a fresh view in getView and clear isLoaded in
 * destroy.
 */
package jwo.monkey.autodora.ad.nativead;

import android.app.Activity;
import android.view.View;

import jwo.monkey.autodora.ad.AdItem;
import jwo.monkey.autodora.ad.AdStateListener;

public abstract class NativeAd {

	protected Activity mActivity;
	protected AdStateListener mAdStateListener;
	protected boolean isLoaded = false;

	public NativeAd(Activity activity, AdStateListener listener) {
		mActivity = activity;
		mAdStateListener = listener;

	}

	public boolean isLoaded() {
		return isLoaded;
	}

	abstract public void load(AdItem item);

	abstract public View getView();

	abstract public void destroy();
}
