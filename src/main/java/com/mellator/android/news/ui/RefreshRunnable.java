/*
 * Runs after a new intent reloads the list: updates title and button visibility, then loads the
 * current page, without binding the buttons again.
 */
package com.mellator.android.news.ui;

class RefreshRunnable implements Runnable {

	final PagedNewsActivity activity;

	private final PagedNewsActivity activityRef;

	RefreshRunnable(PagedNewsActivity activity, PagedNewsActivity activityRef) {
		this.activity = activity;
		this.activityRef = activityRef;
	}

	@Override
	public void run() {
		activityRef.updateTitleForCurrent();
		activityRef.updateNavButtons();
		activityRef.loadCurrent();
	}
}
