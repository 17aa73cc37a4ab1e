package com.mellator.android.bbs;

/**
 * Adapts LoadCallback to the thread's ReportListListener and passes the thread as identifier. Only
 * onEnd goes through a null check (reportEnd).
 */
class CallbackForwarder implements LoadCallback {
	final BbsLoadThread thread;

	CallbackForwarder(BbsLoadThread thread) {
		this.thread = thread;
	}
	@Override
	public void notModified() {
		thread.listener.notModified();
	}

	@Override
	public void onItemCount(int count) {
		thread.listener.onItemCount(thread, count);		
	}

	@Override
	public void onContentDate(long date) {
		thread.listener.onContentDate(date);		
	}

	@Override
	public void onReport(ReportRecord item) {
		thread.listener.onReport(thread, item);		
	}

	@Override
	public void onUserHash(String userHash) {
		thread.listener.onUserHash(thread, userHash);
	}

	@Override
	public void onEnd() {
		thread.reportEnd();
	}
}
