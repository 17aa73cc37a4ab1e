/*
 * Posted when a search publishes its results. It redraws only while the activity is open and the
 * search tab, mode 2, is shown; results published after a tab switch are stored but not drawn.
 */
package com.mellator.android.bbs.ui;

class SearchFinishedRunnable implements Runnable {
  final SearchThread owner;
  private final TopicListActivity activity;

  SearchFinishedRunnable(SearchThread owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!activity.isFinishing() && activity.mode == 2) {
      activity.renderMode(activity.mode);
    }
  }
}
