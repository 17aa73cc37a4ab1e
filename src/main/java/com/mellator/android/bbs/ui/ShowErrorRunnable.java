/*
 * When run, passes the held error to showDownloadError, so a failure can be shown by posting this
 * runnable.
 */
package com.mellator.android.bbs.ui;

class ShowErrorRunnable implements Runnable {
	final TopicListActivity owner;

	private final TopicListActivity activity;

	private final Throwable error;

	ShowErrorRunnable(TopicListActivity owner, TopicListActivity activity,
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
