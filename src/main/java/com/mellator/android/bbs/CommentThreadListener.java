/*
 * Events delivered by CommentLoaderThread. Most carry the thread that produced them, and onError
 * receives any exception thrown by the load.
 */
package com.mellator.android.bbs;

public interface CommentThreadListener {
	void onNotModified();
	void onContentDate(long contentDate);
	void onEnd(CommentLoaderThread loader);
	void onCountLoaded(CommentLoaderThread loader, int count);
	void onComment(CommentLoaderThread loader, BoardItem item);
	void onThread(CommentLoaderThread loader, BbsItem item);
	void onError(CommentLoaderThread loader, Throwable error);
}
