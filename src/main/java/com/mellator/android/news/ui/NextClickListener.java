/*
 * Moves the paged activity to the next item on click; goNext ignores clicks at the last item.
 */
package com.mellator.android.news.ui;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final PagedNewsActivity activity;

	NextClickListener(PagedNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goNext();
	}
}
