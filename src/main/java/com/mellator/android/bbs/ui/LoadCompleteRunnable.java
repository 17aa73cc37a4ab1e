package com.mellator.android.bbs.ui;

class LoadCompleteRunnable implements Runnable {
  final LoadListener owner;
  private final TopicListActivity activity;

  LoadCompleteRunnable(LoadListener tasklistloader, TopicListActivity activity) {
    this.owner = tasklistloader;
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      // Draws the current tab (it may have changed during the load), resets the load flags and
      // shows a full bar before hiding progress. All of it is skipped while the activity is finishing.
      activity.renderMode(activity.mode);
      activity.loadCancelled = false;
      activity.loadState = 0;
      activity.progressBar.setProgress(activity.progressBar.getMax());
      activity.hideProgress();
    }

  }
}
