/*
 * Report-request listener that captures the comment and board resources a request is for, and
 * forwards the outcome to the UI thread through activity.handler. onEnd posts LoadRunnable, which
 * updates the report store and reports completion; onError posts LoadFailedRunnable.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ReportListener;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportThread;

class LoadTaskCallback implements ReportListener {
    private final CommentListActivity activity;
    private final int commentNo;
    private final CommentRow comment;
    private final boolean flag;
    private final int baseUrlRes;
    private final int boardIdRes;

	LoadTaskCallback(CommentListActivity owner, CommentListActivity activity, int baseUrlRes, int boardIdRes, int commentNo, boolean flag, CommentRow comment) {
        this.owner = owner;
        this.activity = activity;
        this.baseUrlRes = baseUrlRes;
        this.boardIdRes = boardIdRes;
        this.commentNo = commentNo;
        this.flag = flag;
        this.comment = comment;
	}

	/**
	 * The captured fields are passed on unchanged, because LoadRunnable needs them to build the
	 * report record.
	 */
	public void onEnd(ReportThread sender, ReportResult result) {
		this.activity.handler.post(new LoadRunnable(this, this.activity, this.baseUrlRes, this.boardIdRes, this.commentNo, this.flag, sender, result, this.comment));
	}

	public void onError(ReportThread sender, Throwable t) {
		this.activity.handler.post(new LoadFailedRunnable(this, this.activity, sender, t));
	}

    final CommentListActivity owner;
}
