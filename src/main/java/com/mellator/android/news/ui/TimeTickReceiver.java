/*
 * Redraws the activity's visible list rows on each time-tick broadcast, which the system sends
 * once a minute.
 */
package com.mellator.android.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeTickReceiver extends BroadcastReceiver {

  final NewsListActivity activity;
  
  protected TimeTickReceiver( final NewsListActivity activity ) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive( final Context context, final Intent intent ) {
    
    try {
      final String action = intent.getAction();
      // Other actions are ignored, as is a tick that arrives before the list or adapter has been
      // set up.
      if( Intent.ACTION_TIME_TICK.equals( action )
          && activity.listView != null
          && activity.adapter != null ) {
        
        // Force the redraw of visible views
        activity.adapter.notifyDataSetChanged();
        activity.listView.invalidateViews();
      }
    } catch( final Throwable th ) {
      // Errors are logged, so a failed redraw never propagates out of onReceive.
      Log.w( "NR.UI", "NLS.TR: ERROR", th );
    }
  }
}
