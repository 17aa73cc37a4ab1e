/*
 * Keeps the new comment screen's remaining-character counter current: each finished edit of the
 * body hands the whole current text to the activity's updateCounter. Only afterTextChanged acts;
 * the other two callbacks are empty.
 */
package com.mellator.android.bbs.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the new comment screen's remaining-character counter after each change of the body.
 */
class BodyCounterWatcher implements TextWatcher {
	final BaseNewCommentActivity owner;
	private final BaseNewCommentActivity activity;

	BodyCounterWatcher(BaseNewCommentActivity owner, BaseNewCommentActivity activity) {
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
		// Called after every change, deletions and programmatic setText included, so the counter
		// follows the text as it now stands.
		this.activity.updateCounter(s);
	}
}
