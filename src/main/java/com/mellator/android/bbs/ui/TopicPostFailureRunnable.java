/*
 * Runnable queued on the topic activity's handler by TopicPostCallback. Running it hands the task
 * and the error to onPostFailure through the callback's owner.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.NewThreadTask;

class TopicPostFailureRunnable implements Runnable {
	private final TopicPostCallback owner;
	private final NewThreadTask poster;
	private final Throwable th;

	TopicPostFailureRunnable(TopicPostCallback owner, NewThreadTask poster, Throwable th) {
		super();
		this.owner = owner;
		this.poster=poster;
		this.th = th;
	}

	@Override
	public void run() {
		owner.owner.onPostFailure(poster,th);
	}

}
