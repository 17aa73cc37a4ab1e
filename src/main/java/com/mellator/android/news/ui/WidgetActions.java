/*
 * Builds the widget-update broadcast action by prefixing the package name; for example, package
 * p.q gives p.q.ACTION_UPDATE_WIDGETS.
 */
package com.mellator.android.news.ui;

import android.content.Context;

public class WidgetActions {
  
  public static String widgetUpdateAction( final Context context ) {
    return actionName( context, "ACTION_UPDATE_WIDGETS" );
  }

  private static String actionName( final Context context, final String actionSuffix ) {
    return new StringBuilder( context.getPackageName() )
      .append( "." ).append( actionSuffix ).toString();
  }
}
