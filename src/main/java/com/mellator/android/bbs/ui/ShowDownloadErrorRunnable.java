package com.mellator.android.bbs.ui;

/**
 * Passes a download failure to the activity's error display when run.
 */
class ShowDownloadErrorRunnable implements Runnable {
  final DownloadListener owner;
  private final TopicListActivity activity;
  private final Throwable ex;

  ShowDownloadErrorRunnable(DownloadListener topicreportloader, TopicListActivity activity, Throwable ex) {
    this.owner = topicreportloader;
    this.activity = activity;
    this.ex = ex;
  }

  @Override
  public void run() {
    activity.showDownloadError(ex);
  }
}
