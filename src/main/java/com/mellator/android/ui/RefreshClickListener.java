package com.mellator.android.ui;

import android.view.View;

/**
 * Refresh button handler. It saves the scroll position, then calls loadLocalItems with false and
 * no completion Runnable.
 */
class RefreshClickListener implements View.OnClickListener {
	private final BaseListActivity activity;
	RefreshClickListener(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.saveScrollPosition();
		activity.loadLocalItems(false, null);
	}
}
