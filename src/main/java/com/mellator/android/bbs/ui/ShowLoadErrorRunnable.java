package com.mellator.android.bbs.ui;

import android.widget.Toast;

class ShowLoadErrorRunnable implements Runnable {
  final LoadListener owner;
  private final TopicListActivity activity;
  private final LoadListener listener;
  private final Throwable ex;

  ShowLoadErrorRunnable(LoadListener owner, TopicListActivity activity, LoadListener listener, Throwable ex) {
    this.owner = owner;
    this.activity = activity;
    this.listener = listener;
    this.ex = ex;
  }

  @Override
  public void run() {
    // The full error display is used only if the failing load's mode is still shown. Otherwise a
    // short toast shows the described error.
    if (activity.mode == this.listener.mode) {
      activity.showDownloadError(ex);
    } else {
      Toast.makeText(activity, activity.getErrorMessenger().getErrorMessage(activity, ex), Toast.LENGTH_SHORT).show();
      // The load has ended all the same: the overlay goes and the tab chosen meanwhile is drawn.
      activity.onLoadFinished();
    }

  }
}
