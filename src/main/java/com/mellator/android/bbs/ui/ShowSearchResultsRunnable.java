package com.mellator.android.bbs.ui;

class ShowSearchResultsRunnable implements Runnable {
    private final CommentListActivity activity;

	ShowSearchResultsRunnable(CommentSearchThread worker, CommentListActivity activity) {
        this.worker = worker;
        this.activity = activity;
	}

	public void run() {
		// Results are shown only if the activity is alive and still in view mode 4.
		if (!this.activity.isFinishing() && this.activity.listMode == 4) this.activity.showSearchResults();
	}

    final CommentSearchThread worker;
}
