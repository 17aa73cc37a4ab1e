/*
 * Keeps the new topic screen's remaining-character counter current: each finished edit of the body
 * hands the whole current text to the activity's updateCounter. Only afterTextChanged acts; the
 * other two callbacks are empty.
 */
package com.mellator.android.bbs.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the new topic screen's remaining-character counter after each change of the body.
 */
class TopicBodyCounterWatcher implements TextWatcher {
	final BaseNewTopicActivity owner;
	private final BaseNewTopicActivity activity;

	TopicBodyCounterWatcher(BaseNewTopicActivity owner, BaseNewTopicActivity activity) {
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
		// Runs after every change, deletions and programmatic setText included, so the counter
		// always matches the text.
		this.activity.updateCounter(s);
	}
}
