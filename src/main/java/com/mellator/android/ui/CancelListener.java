package com.mellator.android.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Activity
	 */
	private final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param on_item_click_listener Activity
	 */
	CancelListener(BaseWebActivity on_item_click_listener) {
		activity = on_item_click_listener;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		// Cancelling the error dialog closes the activity just like OK does, so it never stays
		// open behind a dismissed error.
		activity.finishWithResult();
	}

}
