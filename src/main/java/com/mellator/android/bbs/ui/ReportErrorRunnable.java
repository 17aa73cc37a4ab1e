/*
 * When run, delivers a failed report request and its error to TopicListActivity.onReportError;
 * ReportCallback posts it through the activity's handler, so that call happens on the handler's
 * thread.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ReportThread;

class ReportErrorRunnable implements Runnable {
	final ReportCallback callback;

	private final TopicListActivity activity;

	private final Throwable error;

	private final ReportThread request;

	ReportErrorRunnable(ReportCallback callback, TopicListActivity activity,
			ReportThread request, Throwable error) {
		this.callback = callback;
		this.activity = activity;
		this.request = request;
		this.error = error;
	}

	@Override
	public void run() {
		this.activity.onReportError(this.request, this.error);
	}
}
