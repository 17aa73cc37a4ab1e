/*
 * Menu item handler that opens the stored Uri through activity.openUri and returns true, so the
 * click counts as handled.
 */
package com.mellator.android.bbs.ui;

import android.net.Uri;
import android.view.MenuItem;

class ExternalUriClickListener implements MenuItem.OnMenuItemClickListener {
    private final Uri uri;
    private final CommentListActivity activity;

	ExternalUriClickListener(CommentListActivity owner, CommentListActivity activity, Uri uri) {
        this.owner = owner;
        this.activity = activity;
		this.uri = uri;
	}

	public boolean onMenuItemClick(MenuItem item) {
		this.activity.openUri(this.uri);
		return true;
	}

    final CommentListActivity owner;
}
