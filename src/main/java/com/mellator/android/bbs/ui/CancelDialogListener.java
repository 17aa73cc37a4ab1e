/*
 * Reports a cancelled dialog to TopicListActivity by calling onLoadFinished, the same call the
 * confirm listener makes.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final TopicListActivity owner;

	CancelDialogListener(TopicListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.onLoadFinished();
	}
}
