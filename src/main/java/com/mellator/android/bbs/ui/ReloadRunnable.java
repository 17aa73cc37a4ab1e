/*
 * Posted when the loaded topic is marked deleted; it shows the deleted-topic dialog instead of
 * results.
 */
package com.mellator.android.bbs.ui;

class ReloadRunnable implements Runnable {
    private final CommentListActivity activity;

	ReloadRunnable(ActivityLoadCallback parent, CommentListActivity activity) {
        this.parent = parent;
        this.activity = activity;
	}

	public void run() {
		this.activity.showDeletedTopicDialog();
	}

    final ActivityLoadCallback parent;
}
