/*
 * Dialog click handler that calls owner.modifyFavorite with the stored flag and true as the second
 * argument.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class ConfirmFlagListener implements DialogInterface.OnClickListener {
    private final boolean flag;

	ConfirmFlagListener(CommentListActivity owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.modifyFavorite(this.flag, true);
	}

    final CommentListActivity owner;
}
