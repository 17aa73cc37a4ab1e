/*
 * Sets the progress bar maximum from the comment count.
 */
package com.mellator.android.bbs.ui;

class MaxUpdateRunnable implements Runnable {
    private final CommentListActivity activity;
	private final int max;

	MaxUpdateRunnable(ActivityLoadCallback parent, CommentListActivity activity, int max) {
        this.parent = parent;
        this.activity = activity;
        this.max = max;
	}

	public void run() {
		// The maximum is one more than the count: 25 comments give a maximum of 26.
		this.activity.progressBar.setMax(this.max+1);
	}

    final ActivityLoadCallback parent;
}
