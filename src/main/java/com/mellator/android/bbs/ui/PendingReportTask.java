/*
 * When run, calls onPostSuccess on the owner of the given TopicPostCallback with the finished task
 * and its result; being a Runnable, it can be posted to a handler.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.NewThreadResult;
import com.mellator.android.bbs.NewThreadTask;

class PendingReportTask implements Runnable {
	final TopicPostCallback outer;
	private final NewThreadTask task;
	private final NewThreadResult result;

	PendingReportTask(TopicPostCallback outer, NewThreadTask task, NewThreadResult result) {
		this.outer = outer;
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		this.outer.owner.onPostSuccess(this.task, this.result);
	}
}
