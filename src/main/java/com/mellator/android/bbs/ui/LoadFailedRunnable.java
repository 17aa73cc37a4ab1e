/*
 * Posted by LoadTaskCallback.onError; on the handler's thread it hands the failed ReportThread and
 * its error to activity.onReportFailed, without touching the report store.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ReportThread;

class LoadFailedRunnable implements Runnable {
    private final CommentListActivity activity;
    private final ReportThread request;
    private final Throwable error;

	LoadFailedRunnable(LoadTaskCallback parent, CommentListActivity activity, ReportThread request, Throwable error) {
        this.owner = parent;
        this.activity = activity;
        this.request = request;
        this.error = error;
	}

	public void run() {
		this.activity.onReportFailed(this.request, this.error);
	}

    final LoadTaskCallback owner;
}
