/*
 * Shows search results on the UI thread only while the activity is not finishing and listMode is
 * 4; otherwise searchResults is kept but not shown.
 */
package com.mellator.android.bbs.ui;

class ShowBoardsRunnable implements Runnable {
    private final CommentListActivity activity;

	ShowBoardsRunnable(BoardFilterThread worker, CommentListActivity activity) {
        this.worker = worker;
        this.activity = activity;
	}

	public void run() {
		if (!this.activity.isFinishing() && this.activity.listMode == 4) this.activity.showSearchResults();
	}

    final BoardFilterThread worker;
}
