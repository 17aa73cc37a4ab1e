/*
 * Finishes the owning BaseInitActivity on click; BaseInitActivity attaches it to the exit button.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final BaseInitActivity owner;

	FinishClickListener(BaseInitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.finish();
	}
}
