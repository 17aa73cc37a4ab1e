/*
 * Click handler that asks the activity to remove the selected favorites; owner is stored, but
 * onClick uses only activity.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final TopicListActivity owner;
  private final TopicListActivity activity;

  BackClickListener(TopicListActivity owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.removeSelectedFavorites();
  }
}
