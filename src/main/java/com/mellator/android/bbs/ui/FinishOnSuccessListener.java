/*
 * Handles OK on the comment result dialog. For status 0 it sets result code 1 and closes the
 * screen; any other status leaves the form open for editing.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

import com.mellator.android.bbs.PostResult;

class FinishOnSuccessListener implements android.content.DialogInterface.OnClickListener {
	final BaseNewCommentActivity owner;
	private final PostResult result;

	FinishOnSuccessListener(BaseNewCommentActivity owner,PostResult result) {
		super();
		this.owner = owner;
		this.result=result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(result.result == 0) {
			// signal caller that comment has been sent
			owner.setResult(1);
			owner.finish();
		}

	}

}
