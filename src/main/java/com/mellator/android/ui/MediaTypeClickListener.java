package com.mellator.android.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the activity's detail screen for a result with request code 1, passing the current media
 * type as an extra under a fixed key.
 */
class MediaTypeClickListener implements View.OnClickListener {
	private final BaseListActivity activity;
	MediaTypeClickListener(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		Intent it = new Intent(activity, activity.getDetailActivityClass());
		it.putExtra("com.mellator.android.blogreader.MediaType", activity.mediaType);
		activity.startActivityForResult(it, 1);
	}
}
