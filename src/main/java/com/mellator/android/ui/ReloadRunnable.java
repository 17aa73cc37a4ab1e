package com.mellator.android.ui;

/**
 * When run, it asks the activity to show its refresh message.
 */
class ReloadRunnable implements Runnable {
	private final BaseListActivity activity;
	ReloadRunnable(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		activity.showRefreshMessage();
	}
}
