/*
 * Redraws the list on each system time tick so relative dates stay current. Both the news and
 * tweet adapters are notified when present.
 */
package com.mellator.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TimeTickReceiver extends BroadcastReceiver {
	final BaseListActivity activity;
	TimeTickReceiver(BaseListActivity act) {
		super();
		activity = act;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			final String action = intent.getAction();
			// ACTION_TIME_TICK arrives once a minute. Other actions, and a list view not yet set,
			// are ignored.
			if (Intent.ACTION_TIME_TICK.equals(action) && activity.listView != null) {
				if (activity.blogAdapter != null) activity.blogAdapter.notifyDataSetChanged();
				if (activity.tweetAdapter != null) activity.tweetAdapter.notifyDataSetChanged();
				activity.listView.invalidateViews();
			}
		} catch (Throwable e) {
			Log.w("BR.UI", "NLS.TR: ERROR", e);
		}
	}
}
