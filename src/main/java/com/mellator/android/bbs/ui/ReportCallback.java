package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ReportListener;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportThread;

/**
 * Report request listener. Both outcomes are posted to the activity's handler, so they are handled
 * on its thread.
 */
class ReportCallback implements ReportListener {
	final TopicListActivity owner;

	private final TopicListActivity activity;

	private final int count;

	private final ReportItem item;

	private final boolean isAddReport;

	private final int page;

	ReportCallback(TopicListActivity owner, TopicListActivity activity, int page,
			int count, ReportItem item, boolean isAddReport) {
		this.owner = owner;
		this.activity = activity;
		this.page = page;
		this.count = count;
		this.item = item;
		this.isAddReport = isAddReport;
	}

	@Override
	public void onEnd(final ReportThread req, final ReportResult result) {
		// Passes the page, count and item along, since the result handler needs them to update the
		// report store.
		this.activity.handler.post(new ReportSuccessRunnable(this, this.activity, this.page, this.count,
				this.item, this.isAddReport, req, result));
	}

	@Override
	public void onError(ReportThread req, Throwable e) {
		this.activity.handler.post(new ReportErrorRunnable(this, this.activity, req, e));
	}
}
