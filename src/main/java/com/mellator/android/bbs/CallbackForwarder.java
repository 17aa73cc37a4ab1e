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
	public void onPageCount(int count) {
		thread.listener.onPageCount(thread, count);		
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
	public void onMessage(String message) {
		thread.listener.onMessage(thread, message);
	}

	@Override
	public void onEnd() {
		thread.reportEnd();
	}
}
