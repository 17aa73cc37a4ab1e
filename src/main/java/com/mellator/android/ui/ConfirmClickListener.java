/*
 * Dialog button handler that, whichever button was pressed, calls loadLocalItems with false and
 * the Runnable given at construction.
 */
package com.mellator.android.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final BaseListActivity activity;
	private final Runnable onConfirm;
	ConfirmClickListener(BaseListActivity act, Runnable listener) {
		activity = act;
		onConfirm = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.loadLocalItems(false, onConfirm);
	}
}
