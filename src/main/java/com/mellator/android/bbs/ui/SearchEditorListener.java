/*
 * Editor-action handler for the search box that runs the same search as the search button.
 */
package com.mellator.android.bbs.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    private final CommentListActivity activity;

	SearchEditorListener(CommentListActivity owner, CommentListActivity activity) {
        this.owner = owner;
        this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The trimmed text is stored before submitting, so searchWord matches the last query.
		this.activity.searchWord = this.activity.searchBox.getText().toString().trim();
		this.activity.submitSearch(this.activity.searchWord);
		// Returning true reports the action as handled for every actionId and key event.
		return true;
	}

    final CommentListActivity owner;
}
