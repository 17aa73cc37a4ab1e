/*
 * Sets each loaded item's read flag from the stored URL history off the UI thread, then posts a
 * ReadStatusRefresher to redraw the list.
 */
package com.mellator.android.news.ui;

import android.util.Log;

import java.util.Set;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

class ReadStatusThread extends Thread {
  
  final NewsListActivity activity;
  
  ReadStatusThread( final NewsListActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      Set urlHistory = UrlHistoryStore.loadAll(activity, null);
      // A single probe entry is reused for every contains lookup, with only its url changed each
      // time.
      final HistoryEntry historyEntry = new HistoryEntry();
      for( final FeedItem item : activity.items ) {
        historyEntry.url = item.url;
        item.read = urlHistory.contains( historyEntry );
      }
      activity.uiHandler.post( new ReadStatusRefresher( this, activity ) );
    } catch( final Throwable th ) {
      // Any failure, such as a history load error, is logged, and then no refresh is posted.
      Log.w( "NR.UI", "NLS.RFLT: ERROR", th );
    }
  }
}
