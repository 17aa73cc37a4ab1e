/*
 * Finishes the owning BaseInitActivity when the dialog button is pressed, skipping finish if it is
 * already finishing.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
	final BaseInitActivity owner;

	CancelExitListener(BaseInitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!this.owner.isFinishing()) {
			this.owner.finish();
		}
	}
}
