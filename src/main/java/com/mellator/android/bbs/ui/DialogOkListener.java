/*
 * Clears the comment activity's confirmShowing flag when OK is pressed in the confirmation dialog,
 * so showConfirmDialog can display it again.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class DialogOkListener implements android.content.DialogInterface.OnClickListener {
	private final BaseNewCommentActivity activity;

	DialogOkListener(BaseNewCommentActivity owner, BaseNewCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmShowing = false;
	}

}
