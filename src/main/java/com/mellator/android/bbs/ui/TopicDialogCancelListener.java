/*
 * Resets confirmShowing on the topic activity when its confirmation dialog is cancelled, so
 * showConfirmDialog can open it again.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class TopicDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
	final BaseNewTopicActivity owner;
	private final BaseNewTopicActivity activity;

	TopicDialogCancelListener(BaseNewTopicActivity owner, BaseNewTopicActivity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.confirmShowing = false;

	}

}
