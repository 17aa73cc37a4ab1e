/*
 * Dialog click handler that reloads the comments through owner.reloadComments, whichever button
 * was pressed.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class QuitClickListener implements DialogInterface.OnClickListener {
	QuitClickListener(CommentListActivity owner) {
        this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.reloadComments();
	}

    final CommentListActivity owner;
}
