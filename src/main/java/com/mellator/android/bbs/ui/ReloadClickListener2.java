package com.mellator.android.bbs.ui;

import android.view.View;

/**
 * Reload button: loads the topic list again.
 */
class ReloadClickListener2 implements View.OnClickListener {
	final TopicListActivity owner;

	ReloadClickListener2(TopicListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.loadTopics();
	}
}
