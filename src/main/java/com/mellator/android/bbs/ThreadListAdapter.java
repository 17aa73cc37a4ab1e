/*
 * Adapts loader events to the task's listener, adding the task argument where a method takes one.
 * onEnd goes through notifyEnd, which skips a null listener and logs its exceptions, unlike the
 * direct calls.
 */
package com.mellator.android.bbs;

class ThreadListAdapter implements ThreadListListener {
	final ThreadListTask task;
	
	ThreadListAdapter(ThreadListTask task) {
		this.task = task;
	}
	
	@Override
	public void onNotModified() {
		task.listener.onNotModified();
	}

	@Override
	public void onItemCount(int count) {
		task.listener.onItemCount(task, count);
	}

	@Override
	public void onContentDate(long date) {
		task.listener.onContentDate(date);
	}

	@Override
	public void onItem(BbsItem item) {
		task.listener.onItem(task, item);
	}
	
	@Override
	public void onEnd() {
		task.notifyEnd();
	}
}
