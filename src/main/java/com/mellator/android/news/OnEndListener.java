/*
 * Callback that BitmapLoaderThread runs once at the end of run, passing itself.
 */
package com.mellator.android.news;

public interface OnEndListener {
	public void onEnd (BitmapLoaderThread task);
}
