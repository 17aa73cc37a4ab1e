/*
 * Relays the outcome of a ReportThread onto the activity's handler: success goes to
 * ReportSuccessRunnable together with the board resource ids, the item and the cancel flag, and a
 * failure goes to ReportErrorRunnable with its error.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ReportListener;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportThread;

class ReportCallback implements ReportListener {
	final TopicListActivity owner;

	private final TopicListActivity activity;

	private final int boardIdRes;

	private final ReportItem item;

	/**
	 * Whether the request withdraws a report rather than files one; passed through unchanged to
	 * the success handling.
	 */
	private final boolean cancel;

	private final int baseUrlRes;

	ReportCallback(TopicListActivity owner, TopicListActivity activity, int baseUrlRes,
			int boardIdRes, ReportItem item, boolean cancel) {
		this.owner = owner;
		this.activity = activity;
		this.baseUrlRes = baseUrlRes;
		this.boardIdRes = boardIdRes;
		this.item = item;
		this.cancel = cancel;
	}

	@Override
	public void onEnd(final ReportThread req, final ReportResult result) {
		// Passes the resource ids and the item along, since the result handler needs them to update the
		// report store.
		this.activity.handler.post(new ReportSuccessRunnable(this, this.activity, this.baseUrlRes, this.boardIdRes,
				this.item, this.cancel, req, result));
	}

	@Override
	public void onError(ReportThread req, Throwable e) {
		this.activity.handler.post(new ReportErrorRunnable(this, this.activity, req, e));
	}
}
