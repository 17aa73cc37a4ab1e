/*
 * Reads and writes app settings in a private SharedPreferences file named after the package.
 * Absent values fall back to defaults: data version 1, screen orientation 0, last loaded time 0
 * and no invisible sites. The invisible site list is kept as one comma-separated string, which
 * loadInvisibleSites parses and saveInvisibleSites rebuilds.
 */
package com.mellator.android.news.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class NewsPrefs {

  
  public static void setDataVersion(final Context context, final int version) {
    final SharedPreferences prefs = getPrefs(context);
    // commit writes synchronously on the calling thread, and its success flag is ignored.
    prefs.edit().putInt("NewsDataVersion", version).commit();
  }

  public static int getDataVersion(final Context context) {
    final SharedPreferences prefs = getPrefs(context);
    return prefs.getInt("NewsDataVersion", 1);
  }

  /**
   * OrientationHelper treats 1 as portrait, 2 as landscape and any other value, including the
   * default 0, as automatic.
   */
  public static int getScreenOrientation(final Context context) {
    final SharedPreferences prefs = getPrefs(context);
    return prefs.getInt("ScreenOrientation", 0);
  }

  private static SharedPreferences getPrefs(final Context context) {
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  public static long getLastLoadedTime(final Context context) {
    SharedPreferences prefs = getPrefs(context);
    return prefs.getLong("NewsLastLoadedTime", 0);
  }
  
  public static void setLastLoadedTime(final Context context, final long timestamp) {
    getPrefs(context).edit().putLong("NewsLastLoadedTime", timestamp).commit();
  }

  private static void saveInvisibleSites(Context pContext, Integer[] pValue) {
    boolean first = true;
    StringBuffer value = new StringBuffer();
    // Turns, for example, [3, 7, 12] into "3,7,12", with commas only between values; an empty
    // array stores an empty string.
    for(int siteId: pValue) {
      if( first ) {
        first = false;
      } else {
        value.append(",");
      }

      value.append(siteId);
    }
    SharedPreferences prefs = getPrefs(pContext);  
    prefs.edit().putString("InvisibleSiteId", value.toString()).commit();
  }

  public static int[] getInvisibleSites(Context pContext) {
    
    ArrayList<Integer> list = loadInvisibleSites(pContext);
    int[] ret = new int[list.size()];
    for(int i = 0; i < list.size(); i ++)  {
      ret[i] = list.get(i);
    }
    
    return ret;
  }
  
  private static ArrayList<Integer> loadInvisibleSites(Context pContext) {
    SharedPreferences prefs = getPrefs(pContext);
    String body = prefs.getString("InvisibleSiteId", "");
    // An empty stored string splits into one empty element, which is skipped below, so the result
    // is an empty list.
    String[] invisibleSiteIds = (body.split(","));
    
    ArrayList<Integer> list = new ArrayList<Integer>(invisibleSiteIds.length);
    for(String site: invisibleSiteIds) {
      if( site.length() == 0 ) {
        continue;
      }
      
      // Bad entries are logged and dropped, so "3,x,7" loads as [3, 7].
      try {
        list.add(Integer.valueOf(site));
      } catch(Exception e) {
        Log.w("NR.UI", "PU.getInvisibleSiteId: ERROR", e);
      }
    }
    return list;
  }
  
  
  public static void addInvisibleSite(Context context, int id) {
    ArrayList<Integer> list = loadInvisibleSites(context);
    // contains compares the boxed id by value, so a repeated id is not stored twice; the whole
    // list is rewritten on each call.
    if( !list.contains(id) ) {
    	list.add(id);
    }
    saveInvisibleSites(context, list.toArray(new Integer[0]));
  }
}
