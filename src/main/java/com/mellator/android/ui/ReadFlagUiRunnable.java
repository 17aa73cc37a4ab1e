package com.mellator.android.ui;

/**
 * Posted after one item's read flag changes. It redraws the news list like
 * ReadFlagRefreshRunnable, but swallows any exception, such as one from a null adapter.
 */
class ReadFlagUiRunnable implements Runnable {
	private final ReadFlagUpdateThread updater;
	private final BaseListActivity activity;
	ReadFlagUiRunnable(ReadFlagUpdateThread th, BaseListActivity act) {
		updater = th;
		activity = act;
	}
    @Override
	public void run() {
        if (!activity.isFinishing()) try {
            activity.blogAdapter.notifyDataSetChanged();
            activity.listView.invalidateViews();
        } catch (Throwable e) {}
	};
}
