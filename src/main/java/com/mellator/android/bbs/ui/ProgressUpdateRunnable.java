/*
 * Moves the progress bar to the number of rows received so far; ActivityLoadCallback posts it on
 * every tenth comment.
 */
package com.mellator.android.bbs.ui;

class ProgressUpdateRunnable implements Runnable {
    private final CommentListActivity activity;
	private final int progress;

	ProgressUpdateRunnable(ActivityLoadCallback parent, CommentListActivity activity, int progress) {
        this.parent = parent;
        this.activity = activity;
        this.progress = progress;
	}

	public void run() {
		this.activity.progressBar.setProgress(this.progress);
	}

    final ActivityLoadCallback parent;
}
