package com.mellator.android.news.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Click on an option in the "Save URL or Image" dialog.
 * @see {@link PagedNewsActivity#showContextMenu()}
 */
class SaveOptionClickListener implements DialogInterface.OnClickListener {

	final PagedNewsActivity activity;

	/**
	 * URLs in the same order as the dialog options, so which indexes straight into this list.
	 */
	private final ArrayList values;

	SaveOptionClickListener(PagedNewsActivity activity, ArrayList values) {
		this.activity = activity;
		this.values = values;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Negative or out-of-range which values are ignored.
		if (which < 0 || which >= values.size()) {
			return;
		}
		activity.handleSaveOption((String) values.get(which));
	}
}
