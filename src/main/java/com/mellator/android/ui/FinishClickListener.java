package com.mellator.android.ui;

import android.content.DialogInterface;

/**
 * Finishes the activity whichever dialog button is pressed; the which argument is ignored.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	private final BaseListActivity activity;
	FinishClickListener(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
