/*
 * Handles a pick in the link-save menu by passing the URL at the same index to the activity's
 * onUrlChosen.
 */
package com.mellator.android.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class SaveItemClickListener implements DialogInterface.OnClickListener {
	/**
	 * Activity
	 */
	final BaseWebActivity activity;

	/**
	 * リンクURL
	 */
	private final ArrayList<String> urls;

	/**
	 * コンストラクタ
	 * @param blogs_view Activity
	 */
	SaveItemClickListener(BaseWebActivity blogs_view, ArrayList<String> urls) {
		activity = blogs_view;
		this.urls = urls;
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row, and urls is index-aligned with the menu labels; out-of-range
		// indexes are ignored.
		if (which >= 0 && which < urls.size()) {
			activity.onUrlChosen(urls.get(which));
		}
	}
}
