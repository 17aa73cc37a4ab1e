/*
 * Calls owner.onDeleteComplete on the handler's thread with the request, its ResultInfo and the
 * comment captured by TaskResultCallback.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.TopicLoadThread;

class ResultRunnable implements Runnable {
    private final TopicLoadThread request;
    private final ResultInfo response;
    private final CommentRow comment;

	ResultRunnable(TaskResultCallback parent, TopicLoadThread request, ResultInfo response, CommentRow comment) {
        this.parent = parent;
        this.request = request;
        this.response = response;
        this.comment = comment;
	}

	public void run() {
		this.parent.owner.onDeleteComplete(this.request, this.response, this.comment);
	}

    final TaskResultCallback parent;
}
