/*
 * Posted by NewsLoadCallback on a failure, it shows an error dialog for the stored Throwable and
 * passes on the callback's onDone Runnable.
 */
package com.mellator.android.ui;

class NewsErrorRunnable implements Runnable {
	private final NewsLoadCallback callback;
	private final BaseListActivity activity;
	private final Throwable error;
	NewsErrorRunnable(NewsLoadCallback cb, BaseListActivity act, Throwable th, NewsLoadCallback nl) {
		callback = cb;
		activity = act;
		error = th;
	}
	@Override
	public void run() {
		activity.showErrorDialog(error, callback.onDone);
	}
}
