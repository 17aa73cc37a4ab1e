/*
 * Lets the editor action on the comment name field move focus straight to the body field.
 */
package com.mellator.android.bbs.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class BodyFocusEditorListener implements TextView.OnEditorActionListener {
	private final BaseNewCommentActivity activity;

	BodyFocusEditorListener(BaseNewCommentActivity owner, BaseNewCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every action ID is handled the same way, and returning true consumes it.
		activity.bodyField.requestFocus();
		return true;
	}

}
