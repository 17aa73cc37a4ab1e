/*
 * Click handler that makes the activity leave delete mode; it reloads nothing itself, and owner is
 * stored but unused.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
  final TopicListActivity owner;
  private final TopicListActivity activity;

  RefreshClickListener(TopicListActivity owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.exitDeleteMode();
  }
}
