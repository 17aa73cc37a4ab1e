/*
 * Pressing OK on the error dialog ends the activity through finishWithResult, passing RESULT_OK
 * only if a page load had started.
 */
package com.mellator.android.ui;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	/**
	 * Activity
	 */
	private final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param act Activity
	 */
	PositiveClickListener(BaseWebActivity act) {
		activity = act;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishWithResult();
	}
}
