/*
 * Click handler that switches the activity to mode 0 through setMode, whichever view was clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TabZeroClickListener implements View.OnClickListener {
  final TopicListActivity activity;

  TabZeroClickListener(TopicListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.setMode(0);
  }
}
