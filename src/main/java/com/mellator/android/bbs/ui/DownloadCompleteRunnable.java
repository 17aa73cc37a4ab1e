/*
 * Posted by DownloadListener.onEnd to finish a report download on the handler thread: it fills the
 * progress bar to its maximum, then lets the activity end the load.
 */
package com.mellator.android.bbs.ui;

class DownloadCompleteRunnable implements Runnable {
  final DownloadListener owner;
  private final TopicListActivity activity;

  DownloadCompleteRunnable(DownloadListener owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.progressBar.setProgress(activity.progressBar.getMax());
    activity.onLoadFinished();
  }
}
