/*
 * Posted to the activity's handler after a feed load fails, it shows an alert with a readable
 * error message, and pressing OK or cancelling both finish the activity.
 */
package com.mellator.android.news.ui;

import android.app.AlertDialog;

class ErrorDialogTask implements Runnable {

	final ListLoadCallback owner;

	private final PagedNewsActivity activity;

	private final Throwable error;

	ErrorDialogTask(ListLoadCallback owner, PagedNewsActivity activity,
			Throwable error) {
		this.owner = owner;
		this.activity = activity;
		this.error = error;
	}

	public void run() {
		// No dialog is built for an activity that is already closing.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(
				NewsErrorMessages.errorMessage(activity, error)).setPositiveButton(
				android.R.string.ok, new OkClickListener(this, activity)).setOnCancelListener(
				new CancelListener(this, activity))
				.setIcon(android.R.drawable.ic_dialog_alert).show();

	}
}
