/*
 * Listener for a TopicLoadThread request about one comment. Both outcomes move to the activity's
 * handler: onEnd posts ResultRunnable with the stored comment, reaching onDeleteComplete, and
 * onError posts ErrorRunnable, reaching onDeleteFailed.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.TopicListener;
import com.mellator.android.bbs.TopicLoadThread;

class TaskResultCallback implements TopicListener {
    private final CommentRow comment;

	TaskResultCallback(CommentListActivity owner, CommentRow comment) {
        this.owner = owner;
        this.comment = comment;
	}

	public void onEnd(TopicLoadThread sender, ResultInfo result) {
		this.owner.handler.post(new ResultRunnable(this, sender, result, this.comment));
	}

	public void onError(TopicLoadThread sender, Throwable t) {
		this.owner.handler.post(new ErrorRunnable(this, sender, t));
	}

    final CommentListActivity owner;
}
