/*
 * Click handler that opens the activity's options menu, whichever view was clicked.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener {
  final TopicListActivity activity;

  OptionsMenuClickListener(TopicListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.openOptionsMenu();
  }
}
