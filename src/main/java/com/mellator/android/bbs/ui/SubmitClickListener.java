/*
 * Starts the comment activity's submit flow, which validates first, when the submit button is
 * clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	private final BaseNewCommentActivity activity;

	SubmitClickListener(BaseNewCommentActivity owner, BaseNewCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.submit();
	}

}
