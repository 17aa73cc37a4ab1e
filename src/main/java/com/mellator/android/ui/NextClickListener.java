package com.mellator.android.ui;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	/**
	 * Activity
	 */
	final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param act Activity
	 */
	NextClickListener(BaseWebActivity act) {
		activity = act;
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
