/*
 * Button handler that stores the trimmed search-box text in searchWord, then submits it as the
 * query.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    private final CommentListActivity activity;

	SearchClickListener(CommentListActivity owner, CommentListActivity activity) {
        this.owner = owner;
        this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.searchWord = this.activity.searchBox.getText().toString().trim();
		this.activity.submitSearch(this.activity.searchWord);
	}

    final CommentListActivity owner;
}
