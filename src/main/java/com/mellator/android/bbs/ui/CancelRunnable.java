/*
 * Posted after a 404 outside log mode: turns log mode on and reloads, so a second failure goes to
 * the error display.
 */
package com.mellator.android.bbs.ui;

class CancelRunnable implements Runnable {
    private final CommentListActivity activity;

	CancelRunnable(ActivityLoadCallback parent, CommentListActivity activity) {
        this.parent = parent;
        this.activity = activity;
	}

	public void run() {
		this.activity.logMode = true;
		this.activity.reloadComments();
	}

    final ActivityLoadCallback parent;
}
