package jwo.monkey.autodora.common;

import android.util.Log;

/**
 * Logs through android.util.Log. The level is a Log priority: a message is written only when its
 * priority is at or above it, so level 6 (Log.ERROR) keeps errors and drops debug messages.
 */
public class Debug {

	private static int mLevel = Log.VERBOSE;

	public static void setDebugLevel(int level) {
		mLevel = level;
	}

	public static void d(String tag, String msg) {
		if (mLevel <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (mLevel <= Log.DEBUG) {
			Log.d(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (mLevel <= Log.ERROR) {
			Log.e(tag, msg, tr);
		}
	}
}
