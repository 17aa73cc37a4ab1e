/*
 * Posted at the end of onEnd to call activity.onLoadEnd on the handler's thread.
 */
package com.mellator.android.bbs.ui;

class ShowResultsRunnable implements Runnable {
    private final CommentListActivity activity;

	ShowResultsRunnable(ActivityLoadCallback parent, CommentListActivity activity) {
        this.parent = parent;
        this.activity = activity;
	}

	public void run() {
		this.activity.onLoadEnd();
	}

    final ActivityLoadCallback parent;
}
