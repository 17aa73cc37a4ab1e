/*
 * On a dialog button press, submits a report for the held item, passing item.reported as
 * submitReport's second argument, so an already reported item goes with that flag set.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class ConfirmItemListener implements DialogInterface.OnClickListener {
	final TopicListActivity owner;

	private final ReportItem item;

	ConfirmItemListener(TopicListActivity owner, ReportItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.submitReport(this.item, this.item.reported);
	}
}
