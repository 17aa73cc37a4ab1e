package com.mellator.android.ui;

/**
 * Posted by TwitterLoadCallback on a failure, it shows an error dialog for the stored Throwable
 * with the callback's onDone Runnable.
 */
class TwitterErrorRunnable implements Runnable {
	private final TwitterLoadCallback callback;
	private final BaseListActivity activity;
	private final Throwable error;
	TwitterErrorRunnable(TwitterLoadCallback cb, BaseListActivity act, Throwable th, TwitterLoadCallback nl) {
		callback = cb;
		activity = act;
		error = th;
	}
	@Override
	public void run() {
		activity.showErrorDialog(error, callback.onDone);
	}
}
