/*
 * On a dialog button press, asks the owning TopicListActivity to delete the held item through
 * deleteTopic.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class HideItemListener implements DialogInterface.OnClickListener {
	final TopicListActivity owner;

	private final ReportItem item;

	HideItemListener(TopicListActivity owner, ReportItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.deleteTopic(this.item);
	}
}
