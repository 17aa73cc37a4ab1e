package com.mellator.android.bbs.ui;

import android.view.KeyEvent;
import android.widget.TextView;

//Moves focus from the name field to the subject field
class TopicNameEditorListener implements TextView.OnEditorActionListener {
	private final BaseNewTopicActivity activity;

	 TopicNameEditorListener(BaseNewTopicActivity owner,BaseNewTopicActivity activity) {
        super();
		this.activity = activity;
	}

	/**
	 * Any editor action in the name field moves focus to the subject. Returning true marks it
	 * handled.
	 */
	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // move focus to subject
    	activity.subjectField.requestFocus();
        return true;
    }

}
