/*
 * On a dialog button press, asks the owning TopicListActivity to unhide the held item through
 * unhideTopic.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class ReportItemClickListener implements DialogInterface.OnClickListener {
	final TopicListActivity owner;

	private final ReportItem item;

	ReportItemClickListener(TopicListActivity owner, ReportItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.unhideTopic(this.item);
	}
}
