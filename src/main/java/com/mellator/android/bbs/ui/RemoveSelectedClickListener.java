package com.mellator.android.bbs.ui;

import android.view.View;

/**
 * A click removes the favorites currently selected in the activity.
 */
class RemoveSelectedClickListener implements View.OnClickListener {
  final TopicListActivity owner;
  private final TopicListActivity activity;

  RemoveSelectedClickListener(TopicListActivity owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.removeSelectedFavorites();
  }
}
