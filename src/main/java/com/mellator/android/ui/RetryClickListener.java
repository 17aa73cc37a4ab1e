package com.mellator.android.ui;

import android.view.View;

/**
 * The abort button only cancels the running loaders and starts no load itself.
 */
class RetryClickListener implements View.OnClickListener {
	private final BaseListActivity activity;
	RetryClickListener(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.cancelLoaders();
	}
}
