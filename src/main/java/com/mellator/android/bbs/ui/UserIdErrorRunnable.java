/*
 * When run, passes the held error to TopicListActivity.showDownloadError, the same display path as
 * ShowErrorRunnable.
 */
package com.mellator.android.bbs.ui;

class UserIdErrorRunnable implements Runnable {
	final TopicListActivity owner;

	private final TopicListActivity activity;

	private final Throwable error;

	UserIdErrorRunnable(TopicListActivity owner, TopicListActivity activity,
			Throwable error) {
		this.owner = owner;
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void run() {
		this.activity.showDownloadError(this.error);
	}
}
