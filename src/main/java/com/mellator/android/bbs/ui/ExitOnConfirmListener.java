package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

import com.mellator.android.bbs.NewThreadResult;

/**
 * After a new topic is posted, a dialog button press closes the owning screen with result code 1,
 * but only when isSuccessCode accepts the result's code; otherwise the screen stays open.
 */
class ExitOnConfirmListener implements DialogInterface.OnClickListener {
	final BaseNewTopicActivity owner;
	private final NewThreadResult entry;

	ExitOnConfirmListener(BaseNewTopicActivity owner, NewThreadResult result) {
		this.owner = owner;
		this.entry = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (BaseNewTopicActivity.isSuccessCode(this.entry.result)) {
			this.owner.setResult(1);
			this.owner.finish();
		}
	}
}
