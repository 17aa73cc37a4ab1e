/*
 * Dialog click handler that calls owner.clearReportFlag for the captured comment, whichever button
 * was pressed.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class BoardRemoveListener implements DialogInterface.OnClickListener {
    private final CommentRow comment;

	BoardRemoveListener(CommentListActivity owner, CommentRow comment) {
        this.owner = owner;
        this.comment = comment;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.clearReportFlag(this.comment);
	}

    final CommentListActivity owner;
}
