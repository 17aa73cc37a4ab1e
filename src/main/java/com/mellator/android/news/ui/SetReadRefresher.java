package com.mellator.android.news.ui;

class SetReadRefresher implements Runnable {

  final SetReadThread setReadThread;
  private final NewsListActivity outer;

  SetReadRefresher( final SetReadThread setReadThread, final NewsListActivity outer ) {
    this.setReadThread = setReadThread;
    this.outer = outer;
  }

  @Override
  public void run() {
    // Skipped while finishing. invalidateViews redraws the rows already on screen.
    if( !outer.isFinishing() ) {
      outer.adapter.notifyDataSetChanged();
      outer.listView.invalidateViews();
    }
  }
}
