/*
 * Calls cancelLoad on the owning TopicListActivity when the attached view is clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class LoadClickListener implements View.OnClickListener {
	final TopicListActivity owner;

	LoadClickListener(TopicListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.cancelLoad();
	}
}
