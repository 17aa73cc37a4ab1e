/*
 * Moves the download progress bar from the listener's count toward the bar's maximum, in
 * proportion to size over the listener's max. It reads count, max and the bar's maximum when it
 * runs, not when it is built.
 */
package com.mellator.android.bbs.ui;

class ReportProgressRunnable implements Runnable {
  final DownloadListener owner;
  private final TopicListActivity activity;
  private final DownloadListener listener;
  private final int size;

  ReportProgressRunnable(DownloadListener owner, TopicListActivity activity, DownloadListener listener, int size) {
    this.owner = owner;
    this.activity = activity;
    this.listener = listener;
    this.size = size;
  }

  @Override
  public void run() {
    // Spreads the rest of the bar by size over max. Example: bar 100, count 40, size 10, max 20
    // gives 40 + 60 * 0.5 = 70.
    int max = this.activity.progressBar.getMax();
    int extra = max - this.listener.count;
    // The float cast keeps the division from truncating: with size 10 and max 20, int division
    // would give 0 and leave the bar at count.
    float ratio = (float)this.size / this.listener.max;
    int progress = this.listener.count + (int)(extra * ratio);
    activity.progressBar.setProgress(progress);
  }
}
