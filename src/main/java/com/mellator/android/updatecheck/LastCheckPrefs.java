/*
 * Stores the time of the last update check, in epoch milliseconds, under one key in a private
 * preferences file named after this package. A missing value reads as 0, which the service treats
 * as never checked; writes use commit, which saves synchronously.
 */
package com.mellator.android.updatecheck;

import android.content.Context;
import android.content.SharedPreferences;

public class LastCheckPrefs {
	
	public static long getLastLoadedTime(Context context){
		return getPrefs(context).getLong("LastLoadedTime", 0L);
	}
	public static void setLastLoadedTime(Context context, long time){
		getPrefs(context).edit().putLong("LastLoadedTime", time).commit();
	}
	
	private static SharedPreferences getPrefs(Context context){
		return context.getSharedPreferences(
				LastCheckPrefs.class.getPackage().getName(),
				Context.MODE_PRIVATE);
	}
}
