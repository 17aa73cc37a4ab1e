package com.mellator.android.news.ui;

class ReadStatusRefresher implements Runnable {

  final ReadStatusThread readStatusThread;
  private final NewsListActivity outer;

  ReadStatusRefresher( final ReadStatusThread readStatusThread,
                       final NewsListActivity outer ) {
    this.readStatusThread = readStatusThread;
    this.outer = outer;
  }
  
  @Override
  public void run() {
    // Skipped while the activity is finishing, since its views are being torn down.
    if( !outer.isFinishing() ) {
      outer.adapter.notifyDataSetChanged();
      // Force the redraw of visible views
      outer.listView.invalidateViews();
    }
  }
}
