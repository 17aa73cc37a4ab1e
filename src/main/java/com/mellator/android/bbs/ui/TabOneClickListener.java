/*
 * Click handler that switches the activity to mode 1 through setMode, whichever view was clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TabOneClickListener implements View.OnClickListener {
  final TopicListActivity activity;

  TabOneClickListener(TopicListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.setMode(1);
  }
}
