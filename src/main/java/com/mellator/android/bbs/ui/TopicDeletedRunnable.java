package com.mellator.android.bbs.ui;

class TopicDeletedRunnable implements Runnable {
    private final CommentListActivity activity;

	TopicDeletedRunnable(ActivityLoadCallback parent, CommentListActivity activity) {
        this.parent = parent;
        this.activity = activity;
	}

	/**
	 * Posted when the loaded topic turns out to be deleted.
	 */
	public void run() {
		this.activity.showDeletedTopicDialog();
	}

    final ActivityLoadCallback parent;
}
