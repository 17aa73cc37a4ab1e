package com.mellator.android.news.ui;

import android.view.View;

/**
 * Shows the save options when the web view is long-pressed.
 */
class LinkLongClickListener implements View.OnLongClickListener {
	private final PagedNewsActivity activity;

	LinkLongClickListener(PagedNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View v) {
		// The long press is consumed only when a save dialog was shown.
		return activity.showContextMenu();
	}
}
