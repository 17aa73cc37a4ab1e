/*
 * Runnable that only calls the activity's onLoadFinished; owner is stored but never used.
 */
package com.mellator.android.bbs.ui;

class LoadPageRunnable implements Runnable {
  final TopicListActivity owner;
  private final TopicListActivity activity;

  LoadPageRunnable(TopicListActivity owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.onLoadFinished();
  }
}
