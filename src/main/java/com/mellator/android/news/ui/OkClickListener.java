/*
 * Finishes the activity when OK is pressed in the load error dialog, with a result set by whether
 * a page loaded.
 */
package com.mellator.android.news.ui;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

	final ErrorDialogTask owner;

	private final PagedNewsActivity activity;

	OkClickListener(ErrorDialogTask owner, PagedNewsActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		activity.finishWithResult();
	}
}
