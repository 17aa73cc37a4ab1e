package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.DeleteThread;

/**
 * Carries the task, the result and the removed item from the listener to the handler, where the
 * activity reports the deletion.
 */
class ShowResultRunnable implements Runnable {
  final FavoriteRemoveCallback owner;
  private final TopicListActivity activity;
  private final DeleteThread task;
  private final ResultInfo result;
  private final ReportItem snapshot;

  ShowResultRunnable(FavoriteRemoveCallback favoriteremovecallback, TopicListActivity activity, DeleteThread task, ResultInfo result, ReportItem snapshot) {
    this.owner = favoriteremovecallback;
    this.activity = activity;
    this.task = task;
    this.result = result;
    this.snapshot = snapshot;
  }

  @Override
  public void run() {
    activity.onTopicDeleted(task, result, snapshot);
  }
}
