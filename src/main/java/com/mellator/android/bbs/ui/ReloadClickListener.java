/*
 * View click handler that calls owner.cancelLoad.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	ReloadClickListener(CommentListActivity owner) {
        this.owner = owner;
	}

	public void onClick(View v) {
		this.owner.cancelLoad();
	}

    final CommentListActivity owner;
}
