/*
 * When the dialog it is attached to is cancelled, asks the owning activity to show the cached list
 * again and then the refresh message.
 */
package com.mellator.android.news.ui;

import android.content.DialogInterface;

class NewsCancelListener implements DialogInterface.OnCancelListener {

  final LoadErrorRunnable task;
  private final NewsListActivity activity;

  NewsCancelListener( final LoadErrorRunnable task, final NewsListActivity activity ) {
    this.task = task;
    this.activity = activity;
  }

  @Override
  public void onCancel( final DialogInterface dialog ) {
    activity.reloadFromCache();
    activity.showRefreshMessage();
  }
}
