/*
 * Relays NewThreadTask outcomes to a topic activity by posting runnables to its handler. A result
 * goes through PendingReportTask, and an error goes through TopicPostFailureRunnable to
 * onPostFailure.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.NewThreadListener;
import com.mellator.android.bbs.NewThreadResult;
import com.mellator.android.bbs.NewThreadTask;

class TopicPostCallback implements NewThreadListener {
	final BaseNewTopicActivity owner;

	TopicPostCallback(BaseNewTopicActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onEnd(NewThreadTask create,final NewThreadResult result) {
		owner.handler.post(new PendingReportTask(this,create,result));
	}

	@Override
	public void onError(NewThreadTask create,final Throwable th) {
		owner.handler.post(new TopicPostFailureRunnable(this,create,th));
	}

}
