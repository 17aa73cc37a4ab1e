/*
 * On retry, restarts the user id task and, if start was already pressed, shows the progress dialog
 * again.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class RetryInitClickListener implements DialogInterface.OnClickListener {
	final BaseInitActivity owner;

	RetryInitClickListener(BaseInitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!this.owner.isFinishing()) {
			this.owner.initUserId();
			if (this.owner.wantsStart) {
				this.owner.showInitDialog();
			}
		}
	}
}
