/*
 * Runs on the UI thread after a report request ends: it updates the local report store for comment
 * commentNo of the current topic, then calls activity.onReportComplete. flag true removes the
 * record and false adds it, under store key "sysop" on the sysop board and null otherwise. An
 * IOException from the store is only logged, so completion is reported either way.
 */
package com.mellator.android.bbs.ui;

import android.util.Log;

import com.mellator.android.bbs.ReportRecord;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportStore;
import com.mellator.android.bbs.ReportThread;

import java.io.IOException;

class LoadRunnable implements Runnable {
    private final CommentListActivity activity;
    private final ReportResult result;
    private final ReportThread request;
    private final CommentRow comment;
    private final int commentNo;
    private final boolean flag;
    private final int boardIdRes;
    private final int baseUrlRes;

	LoadRunnable(LoadTaskCallback parent, CommentListActivity activity, int baseUrlRes, int boardIdRes, int commentNo, boolean flag, ReportThread request, ReportResult result, CommentRow comment) {
        this.owner = parent;
        this.activity = activity;
        this.baseUrlRes = baseUrlRes;
        this.boardIdRes = boardIdRes;
        this.commentNo = commentNo;
        this.flag = flag;
        this.request = request;
        this.result = result;
        this.comment = comment;
	}

	public void run() {
		try {
			// The board id resource must parse as an integer; a NumberFormatException is not
			// caught here, unlike IOException.
			ReportRecord record = new ReportRecord(
					this.activity.getString(this.baseUrlRes),
					Integer.valueOf(this.activity.getString(this.boardIdRes)).intValue(),
					this.activity.topicId,
					this.commentNo);
			if (flag) {
				ReportStore.removeReport(this.activity, this.activity.sysopBoard ? "sysop" : null, record);
			} else {
				ReportStore.addReport(this.activity, this.activity.sysopBoard ? "sysop" : null, record);
			}
		} catch (IOException e) {
			Log.w("hcbbs.ui", "TLS#reportOrCancelReport: ERROR at BbsReportStorage", e);
		}
		this.activity.onReportComplete(this.request, this.result, this.comment, this.flag);
	}

    final LoadTaskCallback owner;
}
