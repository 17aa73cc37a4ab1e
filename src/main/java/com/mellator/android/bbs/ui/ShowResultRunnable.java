/*
 * Delivers a single-topic delete result from FavoriteRemoveCallback.onEnd to the activity's
 * onTopicDeleted on the handler thread. By then the callback has marked the snapshot deleted and,
 * unless the result code was 2, dropped its id from the active list.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.TopicLoadThread;

class ShowResultRunnable implements Runnable {
  final FavoriteRemoveCallback owner;
  private final TopicListActivity activity;
  private final TopicLoadThread task;
  private final ResultInfo result;
  private final ReportItem snapshot;

  ShowResultRunnable(FavoriteRemoveCallback owner, TopicListActivity activity, TopicLoadThread task, ResultInfo result, ReportItem snapshot) {
    this.owner = owner;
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
