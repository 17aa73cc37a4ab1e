package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class BoardRemoveListener implements DialogInterface.OnClickListener {
    private final CommentRow board;

	BoardRemoveListener(CommentListActivity owner, CommentRow board) {
        this.owner = owner;
        this.board = board;
	}

	/**
	 * Confirming clears the report flag on the captured row; which is ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.owner.clearReportFlag(this.board);
	}

    final CommentListActivity owner;
}
