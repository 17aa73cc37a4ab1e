package com.mellator.android.bbs.ui;

class LoadCompleteRunnable implements Runnable {
  final LoadListener owner;
  private final TopicListActivity activity;

  LoadCompleteRunnable(LoadListener owner, TopicListActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      // Resets the cancel flag, then ends the load as a changed list does: the current tab (it may
      // have changed during the load) is drawn, and a full bar shows before progress hides. All of
      // it is skipped while the activity is finishing.
      activity.loadCancelled = false;
      activity.onLoadFinished();
    }

  }
}
