/*
 * Runnable queued on the comment activity's handler that delivers a task failure to onPostFailure
 * through the callback's owner.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.PostThread;

class PostFailureRunnable implements Runnable {
	private final CommentPostCallback owner;
	private final PostThread poster;
	private final Throwable th;

	PostFailureRunnable(CommentPostCallback owner,PostThread poster, Throwable th) {
		super();
		this.owner = owner;
		this.poster=poster;
		this.th = th;
	}

	@Override
	public void run() {
		owner.owner.onPostFailure(poster,th);
	}
}
