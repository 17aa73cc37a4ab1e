/*
 * Copies a BoardItem's fields and adds list state. hidden is true when the item is reported or
 * deleted, and formattedTime caches date text that BbsListAdapter fills on the first bind.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.BoardItem;

public class CommentRow extends BoardItem {

	public CommentRow(final BoardItem item) {
		number = item.number;
		timestamp = item.timestamp;
		authorId = item.authorId;
		authorName = item.authorName;
		body = item.body;
		adminHidden = item.adminHidden;
		footer = item.footer;
		reported = item.reported;
		deleted = item.deleted;
		reportCount = item.reportCount;
		hidden = item.reported || item.deleted;
	}

	public boolean hidden = false;
	
	public String formattedTime = null;
}
