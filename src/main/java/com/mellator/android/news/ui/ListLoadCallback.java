/*
 * Receives the feed task's result, drops items from sites the user hid, stores the rest on the
 * activity and posts the follow-up runnable. On failure it posts an error dialog and ignores any
 * later result.
 */
package com.mellator.android.news.ui;

import android.content.Intent;
import android.util.Log;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedResult;
import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @see {@link PagedNewsActivity#loadItems(Runnable)}
 */
public class ListLoadCallback implements TaskListener {

	final PagedNewsActivity activity;

	/**
	 * Once set, every later result is ignored, so the error dialog is not followed by a page load.
	 */
	private boolean failed;

	private final Runnable onLoaded;

	public ListLoadCallback(PagedNewsActivity activity, Runnable onLoaded) {
		this.activity = activity;
		this.failed = false;
		this.onLoaded = onLoaded;
	}

	@Override
	public void onComplete(final AsyncTaskThread task, final Object result) {
		onListLoaded(task, (FeedResult) result);
	}

	public void onListLoaded(final AsyncTaskThread task,
			final FeedResult result) {
		try {
			// A not-modified or item-less result leaves activity.items unchanged and runs no
			// callback.
			if (failed || result.notModified || result.items == null) {
				return;
			}
			final ArrayList<FeedItem> visibleItems = new ArrayList<FeedItem>();
			final int[] invisibleSites = NewsPrefs
					.getInvisibleSites(activity);
			// binarySearch only answers correctly on a sorted array, e.g. hidden sites {7, 2}
			// become {2, 7} before lookup.
			Arrays.sort(invisibleSites);
			for (FeedItem item : result.items) {
				// A negative index means the site id is not hidden, so the item is kept.
				if (Arrays.binarySearch(invisibleSites, item.siteId) < 0) {
					visibleItems.add(item);
				}
			}
			activity.items = visibleItems.toArray(new FeedItem[0]);
			if (onLoaded != null) {
				// Posted rather than called, so the callback runs on the handler's thread.
				activity.handler.post(onLoaded);
			}
			activity
					.sendBroadcast(new Intent(WidgetActions
							.widgetUpdateAction(activity)));
		} catch (final Throwable t) {
			Log.w("NR.UI", "NLS.onDL: ERROR", t);
			onFailure(task, t);
			// Cleared so a half-built list is not left on the activity after an error.
			activity.items = null;
		}
	}

	@Override
	public void onFailure(final AsyncTaskThread task, final Throwable t) {
		// When the task already reports ready, the failure is dropped and no dialog is shown.
		if (task.isReady()) {
			return;
		}
		failed = true;
		activity.handler.post(new ErrorDialogTask(
				this, activity, t));
	}
}
