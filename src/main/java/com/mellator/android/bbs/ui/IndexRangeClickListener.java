/*
 * Menu item handler that searches the anchor pair range[0], range[1] via activity.searchByAnchor,
 * so range needs at least two elements; it returns true to mark the click handled.
 */
package com.mellator.android.bbs.ui;

import android.view.MenuItem;

class IndexRangeClickListener implements MenuItem.OnMenuItemClickListener {
    private final int[] range;
    private final CommentListActivity activity;

	IndexRangeClickListener(CommentListActivity owner, CommentListActivity activity, int[] range) {
        this.owner = owner;
        this.activity = activity;
		this.range = range;
	}

	public boolean onMenuItemClick(MenuItem item) {
		this.activity.searchByAnchor(this.range[0], this.range[1]);
		return true;
	}

    final CommentListActivity owner;
}
