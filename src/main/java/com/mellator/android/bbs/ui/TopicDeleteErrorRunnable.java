/*
 * Carries a single-topic delete failure from FavoriteRemoveCallback.onError to the handler thread
 * and calls onDeleteError on the callback's activity with the task and exception.
 */
package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.TopicLoadThread;

class TopicDeleteErrorRunnable implements Runnable {
  final FavoriteRemoveCallback owner;
  private final TopicLoadThread task;
  private final Throwable ex;

  TopicDeleteErrorRunnable(FavoriteRemoveCallback owner, TopicLoadThread task, Throwable ex) {
    this.owner = owner;
    this.task = task;
    this.ex = ex;
  }

  @Override
  public void run() {
   this.owner.activity.onDeleteError(task, ex);
  }
}
