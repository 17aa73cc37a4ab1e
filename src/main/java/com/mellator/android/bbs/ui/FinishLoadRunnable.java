/*
 * Posted by onNotModified: unless the activity is finishing, it resets loadCancelled and loadState
 * to 0 and hides the progress message.
 */
package com.mellator.android.bbs.ui;

class FinishLoadRunnable implements Runnable {
    private final CommentListActivity activity;

	FinishLoadRunnable(ActivityLoadCallback parent, CommentListActivity activity) {
        this.parent = parent;
        this.activity = activity;
	}

	public void run() {
		if (!this.activity.isFinishing()) {
			this.activity.loadCancelled = false;
			this.activity.loadState = 0;
			// Setting progress to the bar's current maximum makes the bar show full.
			this.activity.progressBar.setProgress(this.activity.progressBar.getMax());
			this.activity.hideProgressMessage();
		}
	}

    final ActivityLoadCallback parent;
}
