/*
 * Opens the detail activity for a tapped list row and passes the item's URL and position as
 * extras.
 */
package com.mellator.android.news.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mellator.android.news.FeedItem;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {

  final NewsListActivity activity;
  
  protected NewsItemClickListener( final NewsListActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onItemClick( 
    final AdapterView parent, 
    final View view, 
    final int position, 
    long id ) {
    
    // When items have not been loaded yet, the tap is only logged.
    if( activity.items == null ) {
      Log.w( "NR.UI", "NLS#onItemClick: items == null" );
    } else {
      // position indexes activity.items directly, so list rows must map one-to-one onto that
      // array.
      final FeedItem feedItem = activity.items[ position ];
      final Intent intent = new Intent( activity, activity.getDetailClass() );
      intent.putExtra( "com.mellator.android.newsreader.Url", feedItem.url );
      intent.putExtra( "com.mellator.android.newsreader.Position", position );
      // Started for a result under REQUEST_DETAIL so that the activity's result handler can tell
      // this return apart from others.
      activity.startActivityForResult( intent, NewsListActivity.REQUEST_DETAIL );
    }
  }
}
