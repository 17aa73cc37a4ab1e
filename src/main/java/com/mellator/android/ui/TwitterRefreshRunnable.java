package com.mellator.android.ui;

/**
 * Posted by TwitterFetchListener. Unless the activity is finishing, it notifies the tweet adapter
 * and redraws the rows so the loaded images appear.
 */
class TwitterRefreshRunnable implements Runnable {
	private final TwitterFetchListener listener;
	private final BaseListActivity activity;
	TwitterRefreshRunnable(TwitterFetchListener l, BaseListActivity act) {
		listener = l;
		activity = act;
	}
	public void run() {
		if (!activity.isFinishing()) {
			activity.tweetAdapter.notifyDataSetChanged();
			activity.listView.invalidateViews();
		}
	}
}
