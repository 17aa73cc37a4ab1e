package com.mellator.android.bbs.ui;

import android.view.View;

/**
 * A click only leaves delete mode and starts no reload.
 */
class ExitDeleteModeClickListener implements View.OnClickListener {
  final TopicListActivity owner;
  private final TopicListActivity activity;

  ExitDeleteModeClickListener(TopicListActivity owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.exitDeleteMode();
  }
}
