/*
 * Runnable queued on the comment activity's handler by CommentPostCallback. When run, it passes
 * the task and its result to onPostSuccess through the callback's owner.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.PostResult;
import com.mellator.android.bbs.PostThread;

class PostSuccessRunnable implements Runnable {
	final CommentPostCallback owner;
	private final PostThread poster;
	private final PostResult result;

	PostSuccessRunnable(CommentPostCallback owner, PostThread poster, PostResult result) {
		super();
		this.owner = owner;
		this.poster=poster;
		this.result = result;
	}

	@Override
	public void run() {
		owner.owner.onPostSuccess(poster,result);
	}
}
