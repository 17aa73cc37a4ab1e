package com.mellator.android.bbs.ui;

class ReloadAsLogRunnable implements Runnable {
    private final CommentListActivity activity;

	ReloadAsLogRunnable(ActivityLoadCallback parent, CommentListActivity activity) {
        this.parent = parent;
        this.activity = activity;
	}

	public void run() {
		// Set before reloading so a second failure is shown, not retried.
		this.activity.logMode = true;
		this.activity.reloadComments();
	}

    final ActivityLoadCallback parent;
}
