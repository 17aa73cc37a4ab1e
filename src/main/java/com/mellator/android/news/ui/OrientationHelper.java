/*
 * Applies the saved screen orientation preference to an activity.
 */
package com.mellator.android.news.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class OrientationHelper {

  /**
   * Returns true only when a fixed orientation is chosen and the current configuration differs
   * from it, for example preference 1 while the screen is landscape. Automatic always returns
   * false. The caller can use the result to tell that the activity is about to change orientation.
   */
  public static boolean applyScreenOrientation( final Activity activity ) {
    final boolean result;
    final Configuration config = activity.getResources().getConfiguration();
    switch( NewsPrefs.getScreenOrientation( activity ) ) {
      case 1: // screen orientation portrait
        result = config.orientation != Configuration.ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
      break;
      case 2: // screen orientation landscape
        result = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
      break;
      default: // screen orientation automatic
        result = false;
        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
    }
    return result;
  }
}
