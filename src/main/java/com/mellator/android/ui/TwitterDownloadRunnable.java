package com.mellator.android.ui;

/**
 * Posted after a tweet cache miss, it calls loadLocalItems with false and the callback's onDone
 * Runnable.
 */
class TwitterDownloadRunnable implements Runnable {
	private final TwitterLoadCallback callback;
	private final BaseListActivity activity;
	TwitterDownloadRunnable(TwitterLoadCallback cb, BaseListActivity act, TwitterLoadCallback nl) {
		callback = cb;
		activity = act;
	}
	@Override
	public void run() {
		activity.loadLocalItems(false, callback.onDone);
	}
}
