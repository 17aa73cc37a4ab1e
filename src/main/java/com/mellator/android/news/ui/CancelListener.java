/*
 * Finishes the paged news activity when the load error dialog is cancelled, so the activity closes
 * with its pageLoaded-based result.
 */
package com.mellator.android.news.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

	final ErrorDialogTask owner;

	private final PagedNewsActivity activity;

	CancelListener(ErrorDialogTask owner, PagedNewsActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface di) {
		activity.finishWithResult();
	}
}
