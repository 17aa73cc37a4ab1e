/*
 * Dialog click handler that calls owner.deleteComment with the comment captured at construction,
 * whichever button was pressed.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class BoardDeleteListener implements DialogInterface.OnClickListener {
    private final CommentRow comment;

	BoardDeleteListener(CommentListActivity owner, CommentRow comment) {
        this.owner = owner;
        this.comment = comment;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.deleteComment(this.comment);
	}

    final CommentListActivity owner;
}
