/*
 * After ReadStatusThread has updated the read flags, runs through the activity's uiHandler and
 * refreshes the list, unless the activity is finishing.
 */
package com.mellator.android.news.ui;

class ReadStatusRefresher implements Runnable {

  final ReadStatusThread readStatusThread;
  private final NewsListActivity activity;

  ReadStatusRefresher( final ReadStatusThread readStatusThread,
                       final NewsListActivity activity ) {
    this.readStatusThread = readStatusThread;
    this.activity = activity;
  }
  
  @Override
  public void run() {
    if( !activity.isFinishing() ) {
      activity.adapter.notifyDataSetChanged();
      // Force the redraw of visible views
      activity.listView.invalidateViews();
    }
  }
}
