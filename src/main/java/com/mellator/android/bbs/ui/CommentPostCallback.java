/*
 * Bridges PostThread's end and error callbacks back to a comment activity by posting runnables to
 * its handler. The activity's success and failure methods then run on that handler's thread.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.PostListener;
import com.mellator.android.bbs.PostResult;
import com.mellator.android.bbs.PostThread;

class CommentPostCallback implements PostListener {
	final BaseNewCommentActivity owner;

	CommentPostCallback(BaseNewCommentActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onEnd(PostThread poster,final PostResult result) {
		owner.handler.post(new PostSuccessRunnable(this,poster,result));
	}

	@Override
	public void onError(PostThread poster,final Throwable th) {
		owner.handler.post(new PostFailureRunnable(this,poster,th));

	}

}
