package com.mellator.android.ui;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	/**
	 * Activity
	 */
	final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param on_item_click_listener Activity
	 */
	NextClickListener(BaseWebActivity on_item_click_listener) {
		activity = on_item_click_listener;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Bounds are checked in showNext, so a click at the last item does nothing.
		activity.showNext();
	}
}
