/*
 * Moves the paged activity to the previous item on click; goPrevious ignores clicks at the first
 * item.
 */
package com.mellator.android.news.ui;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
	final PagedNewsActivity activity;

	PrevClickListener(PagedNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goPrevious();
	}
}
