package com.jalreza.webview;

/**
 * Stand-in for the ad view library's logger, as AdstirWebView uses it: writes to android.util.Log.
 */
public class Log {
	private static final String TAG = "AdstirWebView";

	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void i(String message) {
		android.util.Log.i(TAG, message);
	}

	public static void e(Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(tr), tr);
	}
}
