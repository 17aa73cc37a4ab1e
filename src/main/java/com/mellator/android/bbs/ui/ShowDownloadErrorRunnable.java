/*
 * Carries a report-download failure from DownloadListener.onError to the handler thread, where the
 * activity's showDownloadError handles it; owner is unused.
 */
package com.mellator.android.bbs.ui;

class ShowDownloadErrorRunnable implements Runnable {
  final DownloadListener owner;
  private final TopicListActivity activity;
  private final Throwable ex;

  ShowDownloadErrorRunnable(DownloadListener owner, TopicListActivity activity, Throwable ex) {
    this.owner = owner;
    this.activity = activity;
    this.ex = ex;
  }

  @Override
  public void run() {
    activity.showDownloadError(ex);
  }
}
