/*
 * Sets the progress bar to a row count on the handler thread; LoadListener posts one at every
 * tenth row, for example 10, 20 and 30.
 */
package com.mellator.android.bbs.ui;

class SetProgressRunnable implements Runnable {
  final LoadListener owner;
  private final TopicListActivity activity;
  private final int count;

  SetProgressRunnable(LoadListener owner, TopicListActivity activity, int count) {
    this.owner = owner;
    this.activity = activity;
    this.count = count;
  }

  @Override
  public void run() {
    activity.progressBar.setProgress(this.count);
  }
}
