/*
 * Calls onLoadFinished on the owning TopicListActivity on any dialog button press, whichever
 * button it was.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final TopicListActivity owner;

	ConfirmDialogListener(TopicListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.onLoadFinished();
	}
}
