/*
 * Menu item handler that searches by the stored anchor numbers via activity.searchByAnchors;
 * returning true marks the click handled.
 */
package com.mellator.android.bbs.ui;

import android.view.MenuItem;

class IdsClickListener implements MenuItem.OnMenuItemClickListener {
    private final int[] ids;
    private final CommentListActivity activity;

	IdsClickListener(CommentListActivity owner, CommentListActivity activity, int[] ids) {
        this.owner = owner;
        this.activity = activity;
		this.ids = ids;
	}

	public boolean onMenuItemClick(MenuItem item) {
		this.activity.searchByAnchors(this.ids);
		return true;
	}

    final CommentListActivity owner;
}
