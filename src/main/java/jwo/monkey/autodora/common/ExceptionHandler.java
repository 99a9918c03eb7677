/*
 * Installs a process-wide handler for uncaught exceptions that uploads the stack trace with the OS
 * release, device model and app version, then passes the exception to whatever handler it
 * replaced. The version name is read once at construction. register can be called repeatedly
 * without chaining the handler to itself.
 */
package jwo.monkey.autodora.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import jwo.monkey.autodora.android.UploadManager;

/**
 * Default uncaught-exception handler: sends the crash to the upload server, then hands the
 * exception on to the handler that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";

	private final Thread.UncaughtExceptionHandler mPrevious;
	private final String mAppVersion;

	private ExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		mPrevious = previous;
		// Stays "" when the package lookup fails.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Debug.e(TAG, "version", e);
		}
		mAppVersion = version;
	}

	public static void register(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping an existing ExceptionHandler keeps a second register call from wrapping the
		// first.
		if (!(previous instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context, previous));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Upload failures are caught so the previous handler below still runs; with no previous
		// handler the method just returns.
		try {
			new UploadManager().UploadCrash(Log.getStackTraceString(ex), Build.VERSION.RELEASE, Build.MODEL, mAppVersion);
		} catch (Exception e) {
			Debug.e(TAG, "UploadCrash", e);
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
