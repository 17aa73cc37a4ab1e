package com.mellator.android.ui;

import android.util.Log;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

class ReadFlagUpdateThread extends Thread {
	private final FeedItem item;
	private final boolean readFlag;
	final BaseListActivity activity;
	public ReadFlagUpdateThread(BaseListActivity act, FeedItem item, boolean readFlag) {
		super();
		activity = act;
		this.item = item;
		this.readFlag = readFlag;
	}
	/**
	 * Adds (read) or removes (unread) the history entry for the item's url first and only then
	 * sets the in-memory flag. On failure the flag is left unchanged and only a log line is written.
	 */
	public void run() {
		try {
			if (readFlag) {
				UrlHistoryStore.addEntry(activity, null, new HistoryEntry(item.url, System.currentTimeMillis()));
			} else {
				UrlHistoryStore.removeEntry(activity, null, new HistoryEntry(item.url, 0L));
			}
			item.read = readFlag;
			activity.handler.post(new ReadFlagUiRunnable(this, activity));
		} catch (Throwable e) {
			Log.w("BR.UI", "NLS.RFUT: ERROR", e);
		}
	}
}
