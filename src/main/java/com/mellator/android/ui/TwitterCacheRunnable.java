package com.mellator.android.ui;

import java.util.Map;

/**
 * Posted once tweets are filtered. It shows them with the image cache map that the loader thread
 * fills, then runs the callback's onDone if one was set.
 */
class TwitterCacheRunnable implements Runnable {
	private final TwitterLoadCallback callback;
	private final BaseListActivity activity;
	private final Map cache;
	TwitterCacheRunnable(TwitterLoadCallback cb, BaseListActivity act, Map cch, TwitterLoadCallback nl) {
		callback = cb;
		activity = act;
		cache    = cch;
	}
	@Override
	public void run() {
		activity.showItems(cache);
		if (callback.onDone != null) callback.onDone.run();
	}
}
