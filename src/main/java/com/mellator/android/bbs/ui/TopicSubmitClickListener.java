/*
 * Starts the topic activity's submit flow, validation first, when the submit button is clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TopicSubmitClickListener implements View.OnClickListener {
	private final BaseNewTopicActivity activity;

	TopicSubmitClickListener(BaseNewTopicActivity owner,BaseNewTopicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.submit();
	}

}
