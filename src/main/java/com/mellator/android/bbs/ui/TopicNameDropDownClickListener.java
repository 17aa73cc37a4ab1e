/*
 * Shows the topic form's name suggestion drop-down when the name drop-down button is clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TopicNameDropDownClickListener implements View.OnClickListener {
	private final BaseNewTopicActivity activity;

	TopicNameDropDownClickListener(BaseNewTopicActivity owner,BaseNewTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameField.showDropDown();
	}

}
