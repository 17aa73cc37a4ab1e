/*
 * Finishes the activity when its dialog is cancelled instead of being answered with a button.
 */
package com.mellator.android.ui;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {
	private final BaseListActivity activity;
	FinishCancelListener(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
