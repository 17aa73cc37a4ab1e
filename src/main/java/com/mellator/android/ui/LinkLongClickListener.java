/*
 * Long presses on the page open the link-save menu.
 */
package com.mellator.android.ui;

import android.view.View;

class LinkLongClickListener implements View.OnLongClickListener {
	final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param blogs_view BaseWebActivity
	 */
	LinkLongClickListener(BaseWebActivity blogs_view) {
		activity = blogs_view;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returns true only when the menu is shown, so other long presses are not consumed.
		return activity.showLinkMenu();
	}
}
