/*
 * Callbacks for one comment download: count, each comment, the thread, content date, not-modified
 * and end.
 */
package com.mellator.android.bbs;

public interface CommentLoadListener {
	void onNotModified();
	void onCountLoaded(int count);
	void onContentDate(long contentDate);
	void onComment(BoardItem item);
	void onThread(BbsItem item);
	void onEnd();
}
