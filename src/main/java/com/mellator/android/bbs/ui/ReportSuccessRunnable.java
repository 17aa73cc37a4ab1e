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

	private final int count;

	private final ReportItem item;

	private final boolean isAddReport;

	private final int page;

	private final ReportThread request;

	private final ReportResult response;

	ReportSuccessRunnable(ReportCallback callback, TopicListActivity activity,
			int page, int count, ReportItem item, boolean isAddReport,
			ReportThread request, ReportResult response) {
		this.callback = callback;
		this.activity = activity;
		this.page = page;
		this.count = count;
		this.item = item;
		this.isAddReport = isAddReport;
		this.request = request;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			// page is a string resource id; the resolved string is the page id stored in the
			// record.
			String pageId = this.activity.getString(this.page);
			// count is the board id's string resource, as in LoadRunnable.
			int iCount = Integer.valueOf(this.activity.getString(this.count)).intValue();
			ReportRecord report = new ReportRecord(pageId, iCount, this.item.topicId);
			// isAddReport is submitReport's cancel flag: a withdrawal removes the record, a report
			// adds it. A refused request (result not 0) changed nothing on the server, nor here.
			if (this.response.result == 0) {
				if (this.isAddReport) {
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
				this.isAddReport);
	}
}
