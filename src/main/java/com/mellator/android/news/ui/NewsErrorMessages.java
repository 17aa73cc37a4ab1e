/*
 * Maps a load failure to a user-facing message read from string resources.
 */
package com.mellator.android.news.ui;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

import com.mellator.android.download.NetworkChecker;

public class NewsErrorMessages {
  
  public static String errorMessage( final Context context, final Throwable exception ) {
    final String message;
    // HTTP failures are checked before connectivity, so a status error keeps its status text even
    // when the device is offline. Status 503 has its own text, and any other code, such as 404,
    // replaces #status# in the generic HTTP text.
    if( exception instanceof HttpResponseException ) {
      int status = ( ( HttpResponseException )exception ).getStatusCode(); 
      if( status == HttpStatus.SC_SERVICE_UNAVAILABLE ) {
        message = context.getString( StringResources.error_com_http_503 );
      } else {
        message = context.getString( StringResources.error_com_http )
          .replace( "#status#", String.valueOf( status ) );  
      }
    } else if( !NetworkChecker.isOnline( context ) ) {
      message = context.getString( StringResources.error_com_no_connection );
    } else {
      message = context.getString( StringResources.error_com );
    }
    return message;
  }
}
