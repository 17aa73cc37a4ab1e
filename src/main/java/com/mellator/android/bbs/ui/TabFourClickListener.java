/*
 * Click handler that switches the activity to mode 4, the sysop list that the loaders use, through
 * setMode.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class TabFourClickListener implements View.OnClickListener {
  final TopicListActivity activity;

  TabFourClickListener(TopicListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.setMode(4);
  }
}
