/*
 * Reloads topics in the owning TopicListActivity when any dialog button is pressed.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class RefreshDialogListener implements DialogInterface.OnClickListener {
	final TopicListActivity owner;

	RefreshDialogListener(TopicListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.loadTopics();
	}
}
