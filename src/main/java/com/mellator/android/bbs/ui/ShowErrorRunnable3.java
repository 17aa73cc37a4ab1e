package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.DeleteThread;

/**
 * Reports a delete error through the activity. It is posted to the handler rather than called from
 * the listener's thread.
 */
class ShowErrorRunnable3 implements Runnable {
  final FavoriteRemoveCallback owner;
  private final DeleteThread task;
  private final Throwable ex;

  ShowErrorRunnable3(FavoriteRemoveCallback favoriteremovecallback, DeleteThread task, Throwable ex) {
    this.owner = favoriteremovecallback;
    this.task = task;
    this.ex = ex;
  }

  @Override
  public void run() {
   this.owner.activity.onDeleteError(task, ex);
  }
}
