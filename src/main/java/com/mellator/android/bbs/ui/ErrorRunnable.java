/*
 * Hands a failed TopicLoadThread request and its error to owner.onDeleteFailed, reaching the
 * activity through the TaskResultCallback that posted it.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.TopicLoadThread;

class ErrorRunnable implements Runnable {
    private final TopicLoadThread request;
    private final Throwable error;

	ErrorRunnable(TaskResultCallback parent, TopicLoadThread request, Throwable t) {
        this.parent = parent;
        this.request = request;
        this.error = t;
	}

	public void run() {
		this.parent.owner.onDeleteFailed(this.request, this.error);
	}

    final TaskResultCallback parent;
}
