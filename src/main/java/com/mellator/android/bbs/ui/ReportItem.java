/*
 * A BbsItem extended with list display state (hidden, favorite, a date string, excluded, and a log
 * marker) that ReportListAdapter reads to choose and fill a row.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.BbsItem;

public class ReportItem extends BbsItem {
	public ReportItem() {
	}

	/**
	 * Copies every field, then derives hidden: an item that is reported or canHide starts out
	 * hidden.
	 */
	public ReportItem(BbsItem item) {
		this.topicId = item.topicId;
		this.reportCount = item.reportCount;
		this.timestamp = item.timestamp;
		this.authorId = item.authorId;
		this.authorName = item.authorName;
		this.title = item.title;
		this.body = item.body;
		this.responseCount = item.responseCount;
		this.updatedTime = item.updatedTime;
		this.deleted = item.deleted;
		this.reported = item.reported;
		this.canHide = item.canHide;
		this.own = item.own;
		this.hidden = (item.reported || (item.canHide));
	}

	/**
	 * Defaults to false; only the copying constructor derives it from reported and canHide.
	 */
	public boolean hidden = false;

	public boolean favorite = false;

	public String date = null;

	public boolean excluded = false;

	public boolean isLog = false;
}
