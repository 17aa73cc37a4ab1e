package com.mellator.android.bbs.ui;

import android.view.View;

class PopViewStateClickListener implements View.OnClickListener {
	PopViewStateClickListener(CommentListActivity owner) {
        this.owner = owner;
	}

	/**
	 * Each click pops one view state in the activity.
	 */
	public void onClick(View v) {
		this.owner.popViewState();
	}

    final CommentListActivity owner;
}
