/*
 * Opens the comment name field's suggestion drop-down when the name drop-down button is clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class NameDropDownClickListener implements View.OnClickListener {
	private final BaseNewCommentActivity activity;

	NameDropDownClickListener(BaseNewCommentActivity owner, BaseNewCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameField.showDropDown();
	}

}
