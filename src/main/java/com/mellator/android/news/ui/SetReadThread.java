package com.mellator.android.news.ui;

import android.util.Log;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

/**
 * Adds the item's URL to history (read) or removes it (unread) and sets its read flag, off the UI
 * thread. The redraw is posted back through uiHandler.
 */
class SetReadThread extends Thread {
  
  final NewsListActivity activity;
  private final FeedItem item;
  private final boolean read;
  
  public SetReadThread( final NewsListActivity activity, 
                        final FeedItem item, 
                        final boolean read ) {
    this.activity = activity;
    this.item = item;
    this.read = read;
  }

  @Override
  public void run() {
    try {
      if( read ) {
        UrlHistoryStore.addEntry
          ( activity, null, new HistoryEntry( item.url, System.currentTimeMillis() ) );
      } else
      UrlHistoryStore.removeEntry
        ( activity, null, new HistoryEntry( item.url, 0L ) );
      item.read = read;
      activity.uiHandler.post( new SetReadRefresher( this, activity ) );
    } catch( final Throwable th ) {
      Log.w( "NR.UI", "NLS.RFUT: ERROR", th );
    }
  }
}
