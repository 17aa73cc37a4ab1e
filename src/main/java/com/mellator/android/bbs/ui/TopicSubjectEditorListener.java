package com.mellator.android.bbs.ui;

import android.view.KeyEvent;
import android.widget.TextView;

//Moves focus from the subject field to the body field
class TopicSubjectEditorListener implements TextView.OnEditorActionListener {
	private final BaseNewTopicActivity activity;

	TopicSubjectEditorListener(BaseNewTopicActivity owner,BaseNewTopicActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Any editor action in the subject field moves focus to the body. Returning true marks it
	 * handled.
	 */
	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // move focus to body
    	activity.bodyField.requestFocus();
        return true;
    }

}
