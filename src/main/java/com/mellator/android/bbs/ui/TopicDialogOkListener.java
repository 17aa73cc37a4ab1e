/*
 * Resets confirmShowing on the topic activity when OK is pressed in its confirmation dialog, so
 * showConfirmDialog can open it again.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class TopicDialogOkListener implements android.content.DialogInterface.OnClickListener {
	final BaseNewTopicActivity owner;
	private final BaseNewTopicActivity activity;

	TopicDialogOkListener(BaseNewTopicActivity owner, BaseNewTopicActivity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmShowing = false;

	}

}
