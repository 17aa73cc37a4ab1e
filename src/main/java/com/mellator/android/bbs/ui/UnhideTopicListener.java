package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

/**
 * Dialog button that unhides the given topic.
 */
class UnhideTopicListener implements DialogInterface.OnClickListener {
	final TopicListActivity owner;

	private final ReportItem item;

	UnhideTopicListener(TopicListActivity owner, ReportItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.unhideTopic(this.item);
	}
}
