/*
 * Applies a background tweet load to a web activity. Fresh tweets are filtered for its list type
 * and category and stored with their load time, and the completion runnable is posted in every
 * case. A failure while the task is not ready posts an error dialog and sets cancelled, which
 * blocks storing later results.
 */
package com.mellator.android.ui;

import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.NewsResult;

/**
 * Same flow as WebNewsLoadCallback, but for tweets. It sends no widget broadcast.
 */
public class WebTwitterLoadCallback implements TaskListener {
	final BaseWebActivity activity;
	private boolean cancelled;
	private final Runnable completion;

	public WebTwitterLoadCallback(BaseWebActivity activity, final Runnable completion) {
		this.activity = activity;
		cancelled = false;
		this.completion = completion;
	}

	@Override
	public void onComplete(AsyncTaskThread task, Object result) {
		onTwitterLoaded(task, (NewsResult)result);
	}

	public void onTwitterLoaded(final AsyncTaskThread task, final NewsResult result) {

		try {
			// upToDate plays the role of the news result's notModified: an up-to-date or empty
			// result keeps the current tweets.
			if (!cancelled && !result.upToDate && result.items != null) {
				activity.tweets = FeedFilterService.filterTweets(activity, activity.listType, activity.categoryId, result.items);
				AppPrefs.setTwLastLoadedTime(activity, System.currentTimeMillis());
			}
		} catch (Throwable e) {
			Log.w("BR.UI", "NLS.onTwDL: ERROR", e);
			onFailure(task, e);
			// A failure while filtering also clears the stored tweets, even when onFailure posts
			// no dialog.
			activity.tweets = null;
		}
		if (completion != null) activity.handler.post(completion);
	}

	@Override
	public void onFailure(AsyncTaskThread task, Throwable e) {
		if (!task.isReady()) {
			cancelled = true;
			activity.handler.post(new TwitterErrorPoster(this, activity, e));
		}
	}
}
