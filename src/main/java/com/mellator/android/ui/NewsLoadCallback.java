/*
 * Task listener for a news feed load. On completion it deletes the old databases, filters the
 * result into the activity's blogItems, records the load time, posts NewsReadyRunnable to the
 * activity's handler and broadcasts a widget update. On failure it posts either a fresh load after
 * a cache miss or an error dialog. The cancelled flag, set by a handled failure, makes any later
 * result get ignored.
 */
package com.mellator.android.ui;

import android.content.Intent;
import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.CacheException;
import com.mellator.android.news.DatabaseCleaner;
import com.mellator.android.news.FeedResult;

class NewsLoadCallback implements TaskListener {
	/**
	 * Set on the first failure handled while the task is not ready. It stops a later result from
	 * replacing items or posting a second completion.
	 */
	private boolean cancelled;
	private final BaseListActivity activity;
	/**
	 * Passed on to the ready, download and error runnables. It may be null.
	 */
	final Runnable onDone;
	public NewsLoadCallback(BaseListActivity act, Runnable r) {
		activity  = act;
		cancelled = false;
		onDone    = r;
	}
	@Override
	public void onComplete(AsyncTaskThread t, Object value) {
		onNewsLoaded(t, (FeedResult) value);
	}
	@Override
	public void onFailure(AsyncTaskThread t, Throwable e) {
		// Failures are acted on only while t.isReady() is false; otherwise they are dropped
		// silently.
		if (!t.isReady()) {
			cancelled = true;
			// A CacheException starts loadLocalItems(false, onDone) instead of showing an error.
			if (e instanceof CacheException) {
				Log.v("BR.UI", "NLS.NDLE#onError: Cache is empty. Now, we try to download it!");
				activity.handler.post(new NewsDownloadRunnable(this, activity, this));
			} else {
				activity.handler.post(new NewsErrorRunnable(this, activity, e, this));
			}
		}
	}
	public void onNewsLoaded(AsyncTaskThread t, FeedResult result) {
		Log.d("BR.UI", "NLS.onNewsDL: start.");
	    try {
	        // Runs for every result, before the checks below, including aborted ones.
	        DatabaseCleaner.deleteDatabases(activity);
			// An aborted load, a not-modified result or a null list keeps the current items and
			// sends no widget broadcast. The latter two still end the load with the current items.
			if (!cancelled && !t.isReady() && !result.notModified && result.items != null) {
				// The result is filtered with the activity's current list type and category id.
				activity.blogItems  = FeedFilterService.filterBlogItems(activity, activity.listType, activity.categoryId, result.items);
				AppPrefs.setNewsLastLoadedTime(activity, System.currentTimeMillis());
				Log.d("BR.UI", "NLS.onNewsDL: count = "+activity.blogItems.length);
				activity.handler.post(new NewsReadyRunnable(this, activity, this));
				activity.sendBroadcast(new Intent(WidgetIntents.getUpdateAction(activity)));
			} else if (!cancelled && !t.isReady()) {
				activity.handler.post(new NewsReadyRunnable(this, activity, this));
			}
	    } catch (Throwable e) {
	    	Log.w("BR.UI", "NLS.onNewsDL: ERROR", e);
	    	onFailure(t, e);
	    	activity.blogItems = null;
	    }
	}
}
