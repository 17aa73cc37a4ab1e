package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class BoardDeleteListener implements DialogInterface.OnClickListener {
    private final CommentRow board;

	BoardDeleteListener(CommentListActivity owner, CommentRow board) {
        this.owner = owner;
        this.board = board;
	}

	/**
	 * Any dialog button deletes the captured row; which is not checked.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.owner.deleteComment(this.board);
	}

    final CommentListActivity owner;
}
