/*
 * Redraws the list through the UI handler after SetReadThread has changed one item's read state,
 * and does nothing if the activity is finishing.
 */
package com.mellator.android.news.ui;

class SetReadRefresher implements Runnable {

  final SetReadThread setReadThread;
  private final NewsListActivity activity;

  SetReadRefresher( final SetReadThread setReadThread, final NewsListActivity activity ) {
    this.setReadThread = setReadThread;
    this.activity = activity;
  }

  @Override
  public void run() {
    if( !activity.isFinishing() ) {
      activity.adapter.notifyDataSetChanged();
      activity.listView.invalidateViews();
    }
  }
}
