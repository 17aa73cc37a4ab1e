package com.mellator.android.bbs.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the search button only while the search word holds more than whitespace. It does not
 * search; the button or the editor action does.
 */
class TopicSearchTextWatcher implements TextWatcher {
	final TopicListActivity owner;
	private final TopicListActivity activity;

	TopicSearchTextWatcher(TopicListActivity owner, TopicListActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.activity.searchButton.setEnabled(s.toString().trim().length() > 0);
	}
}
