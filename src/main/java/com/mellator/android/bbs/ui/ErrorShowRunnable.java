package com.mellator.android.bbs.ui;

class ErrorShowRunnable implements Runnable {
    private final CommentListActivity activity;
    private final Throwable error;

	ErrorShowRunnable(ActivityLoadCallback parent, CommentListActivity activity, Throwable error) {
        this.parent = parent;
        this.activity = activity;
        this.error = error;
	}

	/**
	 * Final error path, reached only when a load fails in log mode.
	 */
	public void run() {
		this.activity.onLoadError(this.error);
	}

    final ActivityLoadCallback parent;
}
