/*
 * Forwards a click on BaseInitActivity's start button to onStartClicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	final BaseInitActivity owner;

	StartClickListener(BaseInitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.onStartClicked();
	}
}
