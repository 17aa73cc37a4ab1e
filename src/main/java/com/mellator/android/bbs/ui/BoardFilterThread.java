/*
 * Background search over comment rows: a row matches when its body contains the query, and the
 * result array goes to activity.searchResults with ShowBoardsRunnable posted to show it. submit
 * starts the thread the first time. Later calls set pending, which makes the running pass drop its
 * work and start over with the new rows and query. cancel only stops delivery; a pass that is
 * already running still completes.
 */
package com.mellator.android.bbs.ui;

import java.util.ArrayList;
import java.util.List;

public class BoardFilterThread extends Thread {
	protected BoardFilterThread(CommentListActivity owner) {
		super();
		this.owner = owner;
	}

	private boolean filterComments() {
		CommentListActivity activity = this.owner;
		List<CommentRow> res = new ArrayList<CommentRow>();
		if (this.query.length() > 0) {
			for (CommentRow row: this.comments) {
				synchronized (this) {
					if (this.pending) {
						this.pending = false;
						return false;
					}
				}
				// Case-sensitive match on the body; an empty query matches nothing.
				if (row.body != null && row.body.contains(this.query)) {
					res.add(row);
				}
			}
		}
		synchronized (this) {
			// A submit after the last row check restarts too; after cancel nothing is posted.
			if (this.pending) {
				this.pending = false;
				return false;
			}
			if (this.stopped) return true;
			this.stopped = true;
			activity.searchTask = null;
			activity.searchResults = res.toArray(new CommentRow[0]);
			activity.handler.post(new ShowBoardsRunnable(this, activity));
		}
		return true;
	}

	public synchronized void cancel() {
		this.stopped = true;
	}

	public synchronized boolean submit(CommentRow[] comments, String query) {
		// After a cancel or a delivered result, submit refuses with false, so every search after
		// that needs a new thread.
		if (this.stopped) return false;
		this.comments = comments;
		this.query = query;
		if (getState() == Thread.State.NEW) {
			start();
		} else {
			this.pending = true;
			notifyAll();
		}
		return true;
	}

	public void run() {
		while(!filterComments()) ;
	}

	private volatile boolean stopped = false;
	private volatile CommentRow[] comments;
	private volatile String query = null;
	private volatile boolean pending = false;

	final CommentListActivity owner;
}
