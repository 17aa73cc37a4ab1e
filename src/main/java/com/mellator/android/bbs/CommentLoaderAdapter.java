/*
 * Forwards CommentLoader events to the owning thread's CommentThreadListener. Count, comment and
 * thread events also pass the thread as their source.
 */
package com.mellator.android.bbs;

class CommentLoaderAdapter implements CommentLoadListener {
	final CommentLoaderThread owner;
	CommentLoaderAdapter(CommentLoaderThread owner) {
		this.owner = owner;
	}

	@Override
	public void onNotModified() {
		// Reads owner.listener at each event, so it uses whichever listener is set at that moment.
		owner.listener.onNotModified();
	}

	@Override
	public void onCountLoaded(int count) {
		owner.listener.onCountLoaded(owner, count);
	}

	@Override
	public void onContentDate(long date) {
		owner.listener.onContentDate(date);
	}

	@Override
	public void onComment(BoardItem item) {
		owner.listener.onComment(owner, item);
	}

	@Override
	public void onThread(BbsItem item) {
		owner.listener.onThread(owner, item);
	}

	@Override
	public void onEnd() {
		// The end event goes through notifyEnd, which skips a null listener and logs its errors.
		owner.notifyEnd();
	}
}
