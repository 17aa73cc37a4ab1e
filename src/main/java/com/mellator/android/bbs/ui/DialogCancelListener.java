/*
 * Clears the comment activity's confirmShowing flag when its confirmation dialog is cancelled, so
 * showConfirmDialog can display it again.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
	private final BaseNewCommentActivity activity;

	DialogCancelListener(BaseNewCommentActivity owner, BaseNewCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.confirmShowing = false;
	}

}
