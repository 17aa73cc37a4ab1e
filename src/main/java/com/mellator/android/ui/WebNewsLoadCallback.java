/*
 * Receives the result of a background news load and applies it to a web activity. A fresh result
 * with items is filtered for the activity's list type and category and stored with the load time.
 * The completion runnable is then posted and a widget update broadcast is sent. A failure while
 * the task is not ready shows an error dialog through the handler and marks the callback
 * cancelled, so later results are not stored.
 */
package com.mellator.android.ui;

import android.content.Intent;
import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.FeedResult;

public class WebNewsLoadCallback implements TaskListener {
	final BaseWebActivity activity;
	private boolean cancelled;
	private final Runnable completion;

	public WebNewsLoadCallback(final BaseWebActivity activity, final Runnable completion) {
		this.activity = activity;
		cancelled = false;
		this.completion = completion;
	}

	@Override
	public void onComplete(AsyncTaskThread task, Object result) {
		onNewsLoaded(task, (FeedResult)result);
	}

	public void onNewsLoaded(final AsyncTaskThread task, final FeedResult result) {

		try {
			// Storing is skipped when cancelled, not modified or without items, but the completion
			// and broadcast below still run.
			if (!cancelled && !result.notModified && result.items != null) {
				activity.items = FeedFilterService.filterBlogItems(activity, activity.listType, activity.categoryId, result.items);
				AppPrefs.setNewsLastLoadedTime(activity, System.currentTimeMillis());
			}
		} catch (Throwable e) {
			Log.w("BR.UI", "NLS.onNewsDL: ERROR", e);
			onFailure(task, e);
			// A failure while filtering also clears the stored items, even when onFailure posts no
			// dialog.
			activity.items = null;
		}
		if (completion != null) activity.handler.post(completion);

		activity.sendBroadcast(new Intent(WidgetIntents.getUpdateAction(activity)));
	}

	@Override
	public void onFailure(AsyncTaskThread task, Throwable e) {
		if (!task.isReady()) {
			cancelled = true;
			activity.handler.post(new NewsErrorPoster(this, activity, e));
		}
	}
}
