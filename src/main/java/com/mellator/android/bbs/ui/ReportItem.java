package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.BbsItem;

/**
 * Report list row: a BbsItem plus display flags.
 */
public class ReportItem extends BbsItem {
	public ReportItem() {
	}

	/**
	 * Copies every field, then derives hidden: an item that is reported or isHidden starts out
	 * hidden.
	 */
	public ReportItem(BbsItem item) {
		this.id = item.id;
		this.boardId = item.boardId;
		this.postedAt = item.postedAt;
		this.userId = item.userId;
		this.userName = item.userName;
		this.title = item.title;
		this.body = item.body;
		this.responseCount = item.responseCount;
		this.updatedAt = item.updatedAt;
		this.lastResponseAt = item.lastResponseAt;
		this.isReported = item.isReported;
		this.isHidden = item.isHidden;
		this.status = item.status;
		this.hidden = (item.isReported || (item.isHidden));
	}

	public boolean hidden = false;

	/**
	 * These flags are not set from BbsItem; they stay false or null unless the caller sets them.
	 */
	public boolean hasImage = false;

	public String note = null;

	public boolean isLog = false;
}
