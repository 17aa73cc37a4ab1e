package com.mellator.android.ui;

import android.content.Intent;
import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.CacheException;
import com.mellator.android.news.DatabaseCleaner;
import com.mellator.android.news.FeedResult;

/**
 * Handles the news load result. All UI work is posted to the activity's handler.
 */
class NewsLoadCallback implements TaskListener {
	private boolean cancelled;
	private final BaseListActivity activity;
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
		// Failures are ignored once the task reports ready. Otherwise cancelled is set so a later
		// result is not applied.
		if (!t.isReady()) {
			cancelled = true;
		    BaseListActivity a = activity;
			// An empty cache is not shown as an error. It starts a download instead.
			if (e instanceof CacheException) {
				Log.v("BR.UI", "NLS.NDLE#onError: Cache is empty. Now, we try to download it!");
				a.handler.post(new NewsDownloadRunnable(this, a, this));
			} else {
				a.handler.post(new NewsErrorRunnable(this, a, e, this));
			}
		}
	}
	public void onNewsLoaded(AsyncTaskThread t, FeedResult result) {
		Log.d("BR.UI", "NLS.onNewsDL: start.");
	    BaseListActivity a = activity;
	    try {
	        // The databases are deleted before the result is checked, so this also happens for
	        // cancelled or not-modified results.
	        DatabaseCleaner.deleteDatabases(a);
			// An aborted load, a not-modified result or a null list keeps the current items and
			// sends no widget broadcast. The latter two still end the load with the current items.
			if (!cancelled && !t.isReady() && !result.notModified && result.items != null) {
				a.blogItems  = FeedFilterService.filterBlogItems(a, a.listType, a.categoryId, result.items);
				AppPrefs.setNewsLastLoadedTime(a, System.currentTimeMillis());
				Log.d("BR.UI", "NLS.onNewsDL: count = "+a.blogItems.length);
				a.handler.post(new NewsReadyRunnable(this, a, this));
				a.sendBroadcast(new Intent(WidgetIntents.getUpdateAction(a)));
			} else if (!cancelled && !t.isReady()) {
				a.handler.post(new NewsReadyRunnable(this, a, this));
			}
	    } catch (Throwable e) {
	    	Log.w("BR.UI", "NLS.onNewsDL: ERROR", e);
	    	onFailure(t, e);
	    	a.blogItems = null;
	    }
	}
}
