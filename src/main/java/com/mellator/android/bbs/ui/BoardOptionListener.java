/*
 * Dialog click handler that calls owner.reportComment with the comment and flag captured at
 * construction; the button index is ignored.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class BoardOptionListener implements DialogInterface.OnClickListener {
    private final boolean flag;
    private final CommentRow comment;

	BoardOptionListener(CommentListActivity owner, CommentRow comment, boolean flag) {
        this.owner = owner;
        this.comment = comment;
        this.flag = flag;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.reportComment(this.comment, this.flag);
	}

    final CommentListActivity owner;
}
