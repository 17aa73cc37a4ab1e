package com.mellator.android.bbs.ui;

class DownloadCompleteRunnable implements Runnable {
  final DownloadListener owner;
  private final TopicListActivity activity;

  DownloadCompleteRunnable(DownloadListener topicreportloader, TopicListActivity activity) {
    this.owner = topicreportloader;
    this.activity = activity;
  }

  @Override
  public void run() {
    // Fills the bar completely before the load-finished step runs.
    activity.progressBar.setProgress(activity.progressBar.getMax());
    activity.onLoadFinished();
  }
}
