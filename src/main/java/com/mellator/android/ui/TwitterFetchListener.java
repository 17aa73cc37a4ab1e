package com.mellator.android.ui;

import com.mellator.android.news.BitmapLoaderThread;
import com.mellator.android.news.OnEndListener;

/**
 * Runs when the tweet image loader ends. It clears the activity's loader reference and posts
 * TwitterRefreshRunnable so the fetched images get drawn.
 */
class TwitterFetchListener implements OnEndListener {
	private final TwitterLoadCallback callback;
	private final BaseListActivity activity;
	TwitterFetchListener(TwitterLoadCallback cb, BaseListActivity act) {
		callback = cb;
		activity = act;
	}
	@Override
	public void onEnd(BitmapLoaderThread thread) {
		// With the reference cleared, the next load finds no loader to cancel.
		activity.imageLoader = null;
		activity.handler.post(new TwitterRefreshRunnable(this, activity));
	}
}
