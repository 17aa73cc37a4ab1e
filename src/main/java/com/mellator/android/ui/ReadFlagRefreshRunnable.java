package com.mellator.android.ui;

/**
 * Posted by ReadFlagLoaderThread. Unless the activity is finishing, it notifies the news adapter
 * and redraws the visible rows so the new read flags show.
 */
class ReadFlagRefreshRunnable implements Runnable {
	private final ReadFlagLoaderThread loader;
	private final BaseListActivity activity;
	ReadFlagRefreshRunnable(ReadFlagLoaderThread th, BaseListActivity act) {
		loader = th;
		activity = act;
	}
    @Override
	public void run() {
        if (!activity.isFinishing()) {
             activity.blogAdapter.notifyDataSetChanged();
             activity.listView.invalidateViews();
        }
	};
}
