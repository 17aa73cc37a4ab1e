package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.NewThreadResult;
import com.mellator.android.bbs.NewThreadTask;

/**
 * Runnable that calls the owner's onPostSuccess later, with the task and result captured at
 * construction.
 */
class PendingReportTask implements Runnable {
	final TopicPostCallback outer;
	private final NewThreadTask report;
	private final NewThreadResult entry;

	PendingReportTask(TopicPostCallback outer, NewThreadTask task, NewThreadResult result) {
		this.outer = outer;
		this.report = task;
		this.entry = result;
	}

	@Override
	public void run() {
		this.outer.owner.onPostSuccess(this.report, this.entry);
	}
}
