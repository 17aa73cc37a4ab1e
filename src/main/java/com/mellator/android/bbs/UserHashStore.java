/*
 * Stores one user hash string in private shared preferences under a fixed key, with an
 * empty-string default when nothing is stored. Writes use commit, which writes synchronously.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHashStore {

	public static String getUserHash(Context context) {
		final SharedPreferences prefs = getPrefs(context);
		return prefs.getString("UserHash", "");
	}

	public static void setUserHash(Context context, String userHash) {
		final SharedPreferences prefs = getPrefs(context);
		prefs.edit().putString("UserHash", userHash).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("BbsUserPrefs", Context.MODE_PRIVATE);
	}

}
