/*
 * View click handler that calls owner.popViewState for any view.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	ButtonClickListener(CommentListActivity owner) {
        this.owner = owner;
	}

	public void onClick(View v) {
		this.owner.popViewState();
	}

    final CommentListActivity owner;
}
