/*
 * Cancelling the error dialog, for example with the back key, ends the activity through
 * finishWithResult, the same as pressing its OK button.
 */
package com.mellator.android.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Activity
	 */
	private final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param act Activity
	 */
	CancelListener(BaseWebActivity act) {
		activity = act;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finishWithResult();
	}

}
