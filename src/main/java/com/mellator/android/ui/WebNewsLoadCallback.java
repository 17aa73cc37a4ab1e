package com.mellator.android.ui;

import android.content.Intent;
import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.FeedResult;

/**
 * Filters a downloaded feed into the activity's items. Once a failure is reported, this instance
 * ignores all later results.
 */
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
		// DON'T FORGET TO PUT AND INITIALIZE
		// ALL REQUIRED LOCAL REFERENCES!
		final BaseWebActivity a = activity;

		try {
			// A not-modified reply or a missing item list leaves the current items and the
			// last-loaded time unchanged.
			if (!cancelled && !result.notModified && result.items != null) {
				a.items = FeedFilterService.filterBlogItems(a, a.listType, a.categoryId, result.items);
				AppPrefs.setNewsLastLoadedTime(a, System.currentTimeMillis());
			}
		} catch (Throwable e) {
			Log.w("BR.UI", "NLS.onNewsDL: ERROR", e);
			onFailure(task, e);
			a.items = null;
		}
		// The completion runs on the handler's thread after both success and failure.
		if (completion != null) a.handler.post(completion);

		// The widget update broadcast goes out on every path, including failures.
		a.sendBroadcast(new Intent(WidgetIntents.getUpdateAction(a)));
	}

	@Override
	public void onFailure(AsyncTaskThread task, Throwable e) {
		// A failure that arrives after the task is ready is dropped, so no error is shown.
		if (!task.isReady()) {
			cancelled = true;
			final BaseWebActivity a = activity;
			a.handler.post(new NewsErrorPoster(this, a, e));
		}
	}
}
