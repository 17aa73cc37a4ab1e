/*
 * Posted after a cache miss, it calls loadLocalItems with false and the load callback's onDone
 * Runnable.
 */
package com.mellator.android.ui;

class NewsDownloadRunnable implements Runnable {
	private final NewsLoadCallback callback;
	private final BaseListActivity activity;
	NewsDownloadRunnable(NewsLoadCallback cb, BaseListActivity act, NewsLoadCallback nl) {
		callback = cb;
		activity = act;
	}
	@Override
	public void run() {
		activity.loadLocalItems(false, callback.onDone);
	}
}
