/*
 * Receives ThreadListTask progress; ThreadListAdapter forwards loader events, adding the task
 * where a method takes one.
 */
package com.mellator.android.bbs;

public interface ThreadListTaskListener {
	void onNotModified();
	void onContentDate(long date);
	void onEnd(ThreadListTask task);
	void onItemCount(ThreadListTask task, int count);
	void onItem(ThreadListTask task, BbsItem item);
	void onError(ThreadListTask task, Throwable error);
}
