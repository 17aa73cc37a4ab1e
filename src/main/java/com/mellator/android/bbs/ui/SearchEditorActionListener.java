/*
 * On any editor action, stores the trimmed search input as searchQuery and runs searchTopics with
 * it; returning true marks the action handled, so default handling is skipped.
 */
package com.mellator.android.bbs.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final TopicListActivity owner;

	private final TopicListActivity activity;

	SearchEditorActionListener(TopicListActivity owner, TopicListActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		this.activity.searchQuery = this.activity.searchInput.getText().toString()
				.trim();
		this.activity.searchTopics(this.activity.searchQuery);
		return true;
	}
}
