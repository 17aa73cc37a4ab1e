/*
 * Task listener for a tweet load. A fresh result is filtered into the activity's tweetItems and
 * its load time stored. The result also starts a background image loader for the tweet images and
 * posts an immediate display of the tweets. A result with no new tweets posts a step that only
 * hides progress. Failures go to a fresh load after a cache miss, or to an error dialog. A handled
 * failure sets cancelled so later results are ignored.
 */
package com.mellator.android.ui;

import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.BitmapLoaderThread;
import com.mellator.android.news.CacheException;
import com.mellator.android.news.FeedItemData;
import com.mellator.android.news.ImageRequest;
import com.mellator.android.news.NewsResult;
import com.mellator.android.news.NewsStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class TwitterLoadCallback implements TaskListener {
	/**
	 * Set on the first failure handled while the task is not ready. It blocks any later result.
	 */
	private boolean cancelled;
	final BaseListActivity activity;
	final Runnable onDone;
	public TwitterLoadCallback(BaseListActivity act, Runnable r) {
		activity  = act;
		cancelled = false;
		onDone    = r;
	}
	@Override
	public void onComplete(AsyncTaskThread t, Object value) {
		onTwitterLoaded(t, (NewsResult) value);
	}
	@Override
	public void onFailure(AsyncTaskThread t, Throwable e) {
		// Failures are acted on only while t.isReady() is false.
		if (!t.isReady()) {
			cancelled = true;
			// An empty cache leads to loadLocalItems(false, onDone) rather than an error.
			if (e instanceof CacheException) {
				Log.v("BR.UI", "NLS.TDLE#onError: Cache is empty. Now, we try to download it!");
				activity.handler.post(new TwitterDownloadRunnable(this, activity, this));
			} else {
				activity.handler.post(new TwitterErrorRunnable(this, activity, e, this));
			}
		}
	}
	public void onTwitterLoaded(AsyncTaskThread t, NewsResult result) {
	    try {
            // Runs for every result, before the checks below.
            NewsStorage.deleteStorage(activity);
			// An aborted load, an up-to-date result or a null list keeps the current tweets. The
			// latter two still end the load: progress hides and onDone runs.
			if (!cancelled && !t.isReady() && !result.upToDate && result.items != null) {
				activity.tweetItems = FeedFilterService.filterTweets(activity, activity.listType, activity.categoryId, result.items);
				AppPrefs.setTwLastLoadedTime(activity, System.currentTimeMillis());
				Log.d("BR.UI", "NLS.onTwDL: count = "+activity.tweetItems.length);
				// Extract the images for batch load
				Set<ImageRequest> requests = new HashSet<ImageRequest>();
				for (FeedItemData item : activity.tweetItems) {
					requests.add(new ImageRequest(item.title, item.siteUrl));
				}
				HashMap cache = new HashMap();
	            // The previous loader is cancelled before being replaced, so only one loader at a
	            // time is tracked.
	            if (activity.imageLoader != null) activity.imageLoader.cancel();
			    activity.imageLoader = new BitmapLoaderThread(cache, requests.toArray(new ImageRequest[0]));
			    activity.imageLoader.setOnEndListener(new TwitterFetchListener(this, activity));
			    activity.imageLoader.start();
			    // The tweets show at once with the cache still filling. TwitterFetchListener
			    // redraws them when the loader ends.
			    activity.handler.post(new TwitterCacheRunnable(this, activity, cache, this));
			} else if (!cancelled && !t.isReady()) {
				// When there are no new tweets, the current tweets stay and only the progress
				// message is hidden.
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.hideProgressMessage();
						if (onDone != null) onDone.run();
					}
				});
			}
	    } catch (Throwable e) {
	    	Log.w("BR.UI", "NLS.onTwDL: ERROR", e);
	    	onFailure(t, e);
	    	activity.tweetItems = null;
	    }
	}
}
