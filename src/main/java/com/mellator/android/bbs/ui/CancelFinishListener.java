/*
 * Finishes the owning BaseInitActivity when a dialog is cancelled, for example with the back key,
 * unless already finishing.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
	final BaseInitActivity owner;

	CancelFinishListener(BaseInitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (!this.owner.isFinishing()) {
			this.owner.finish();
		}
	}
}
