/*
 * Background thread that marks each loaded news item read or unread by looking up its url in the
 * stored URL history. It then posts ReadFlagRefreshRunnable to redraw the list. Any error is
 * logged and a short toast is posted to the handler instead.
 */
package com.mellator.android.ui;

import android.util.Log;
import android.widget.Toast;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

import java.util.Set;

class ReadFlagLoaderThread extends Thread {
	final BaseListActivity activity;
	ReadFlagLoaderThread(BaseListActivity act) {
		super();
		activity = act;
	}
	public void run() {
		try {
			Set<HistoryEntry> history = UrlHistoryStore.loadAll(activity, null);
			// One probe entry is reused for every lookup; only its url changes per item.
			HistoryEntry probe = new HistoryEntry();
			// A null blogItems array throws here and ends up in the toast path below.
			for (FeedItem item : activity.blogItems) {
		        probe.url = item.url;
				item.read = history.contains(probe);
			}
			activity.handler.post(new ReadFlagRefreshRunnable(this, activity));
		} catch (Throwable e) {
			Log.w("BR.UI", "NLS.RFLT: ERROR", e);
			// Toasts must be shown from the UI thread
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, StringResIds.history_error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
