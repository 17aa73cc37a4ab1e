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
	 * Final error path: a load that fails in log mode, or with anything but a 404.
	 */
	public void run() {
		this.activity.onLoadError(this.error);
	}

    final ActivityLoadCallback parent;
}
