package com.mellator.android.bbs.ui;

import android.util.Log;

import com.mellator.android.bbs.ReportRecord;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportStore;
import com.mellator.android.bbs.ReportThread;

import java.io.IOException;

/**
 * Updates the local report store for a finished report request, then tells the activity.
 */
class ReportSuccessRunnable implements Runnable {
	final ReportCallback callback;

	private final TopicListActivity activity;

	private final int boardIdRes;

	private final ReportItem item;

	private final boolean cancel;

	private final int baseUrlRes;

	private final ReportThread request;

	private final ReportResult response;

	ReportSuccessRunnable(ReportCallback callback, TopicListActivity activity,
			int baseUrlRes, int boardIdRes, ReportItem item, boolean cancel,
			ReportThread request, ReportResult response) {
		this.callback = callback;
		this.activity = activity;
		this.baseUrlRes = baseUrlRes;
		this.boardIdRes = boardIdRes;
		this.item = item;
		this.cancel = cancel;
		this.request = request;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			// baseUrlRes is a string resource id; the resolved string is the base URL stored in the
			// record.
			String baseUrl = this.activity.getString(this.baseUrlRes);
			// The board id string must parse as an integer, as in LoadRunnable.
			int boardId = Integer.valueOf(this.activity.getString(this.boardIdRes)).intValue();
			ReportRecord report = new ReportRecord(baseUrl, boardId, this.item.topicId);
			// cancel is submitReport's cancel flag: a withdrawal removes the record, a report
			// adds it. A refused request (result not 0) changed nothing on the server, nor here.
			if (this.response.result == 0) {
				if (this.cancel) {
					ReportStore.removeReport(this.activity, null, report);
				} else {
					ReportStore.addReport(this.activity, null, report);
				}
			}
		} catch (IOException e) {
			Log.w("hcbbs.ui",
					"TLS#reportOrCancelReport: ERROR at BbsReportStorage", e);
		}
		this.activity.onReportResult(this.request, this.response, this.item,
				this.cancel);
	}
}
