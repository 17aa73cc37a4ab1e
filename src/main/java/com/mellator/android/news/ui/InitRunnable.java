/*
 * Runs once the first item list is stored: sets the title, attaches the navigation listeners, sets
 * button visibility from the list size, then loads the current page.
 */
package com.mellator.android.news.ui;

class InitRunnable implements Runnable {
	final PagedNewsActivity activity;

	private final PagedNewsActivity activityRef;

	InitRunnable(PagedNewsActivity activity, PagedNewsActivity activityRef) {
		this.activity = activity;
		this.activityRef = activityRef;
	}

	@Override
	public void run() {
		activityRef.updateTitleForCurrent();
		activityRef.bindButtons();
		activityRef.updateNavButtons();
		activityRef.loadCurrent();
	}
}
