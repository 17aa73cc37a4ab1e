/*
 * Sets the progress bar's maximum on the handler thread; LoadListener sends 17/20 of the item
 * count, at least 1, so 40 items give 34.
 */
package com.mellator.android.bbs.ui;

class SetMaxProgressRunnable implements Runnable {
  final LoadListener owner;
  private final TopicListActivity activity;
  private final int progress;

  SetMaxProgressRunnable(LoadListener owner, TopicListActivity activity, int progress) {
    this.owner = owner;
    this.activity = activity;
    this.progress = progress;
  }

  @Override
  public void run() {
    activity.progressBar.setMax(this.progress);
  }
}
