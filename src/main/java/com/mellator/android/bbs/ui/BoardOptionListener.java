package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class BoardOptionListener implements DialogInterface.OnClickListener {
    private final boolean flag;
    private final CommentRow board;

	BoardOptionListener(CommentListActivity owner, CommentRow board, boolean flag) {
        this.owner = owner;
        this.board = board;
        this.flag = flag;
	}

	/**
	 * Any button reports the captured row with the flag fixed when the dialog was built.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.owner.reportComment(this.board, this.flag);
	}

    final CommentListActivity owner;
}
