/*
 * On click, stores the trimmed search input as searchQuery and runs searchTopics, the same steps
 * SearchEditorActionListener takes for an editor action.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TopicSearchClickListener implements View.OnClickListener {
	final TopicListActivity owner;

	private final TopicListActivity activity;

	TopicSearchClickListener(TopicListActivity owner, TopicListActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.searchQuery = this.activity.searchInput.getText().toString()
				.trim();
		this.activity.searchTopics(this.activity.searchQuery);
	}
}
