package com.mellator.android.ui;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
	/**
	 * Activity
	 */
	final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param act Activity
	 */
	PrevClickListener(BaseWebActivity act) {
		activity = act;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Bounds are checked in showPrevious, so a click at the first item does nothing.
		activity.showPrevious();
	}
}
