/*
 * Click handler that switches the activity to mode 2, the mode whose search results
 * SearchFinishedRunnable draws.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
  final TopicListActivity activity;

  TabTwoClickListener(TopicListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.setMode(2);
  }
}
