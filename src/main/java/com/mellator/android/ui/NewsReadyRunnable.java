package com.mellator.android.ui;

/**
 * Ends a news load on the handler's thread: it refreshes the list, then runs the callback's onDone
 * if one was given.
 */
class NewsReadyRunnable implements Runnable {
	private final NewsLoadCallback callback;
	private final BaseListActivity activity;
	NewsReadyRunnable(NewsLoadCallback cb, BaseListActivity act, NewsLoadCallback nl) {
		callback = cb;
		activity = act;
	}
	@Override
	public void run() {
		activity.refreshList();
		if (callback.onDone != null) callback.onDone.run();
	}
}
