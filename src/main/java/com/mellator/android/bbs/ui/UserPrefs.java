/*
 * Reads and writes a few values in the app's default SharedPreferences, with one getter or setter
 * per key. Absent keys read as 0, an empty string or false. Every setter calls commit, which
 * writes to storage synchronously before returning, so each call does disk work on the calling
 * thread.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {
	public static long getReportCacheUpdated(Context context) {
		return getPrefs(context).getLong("ReportCacheUpdated", 0L);
	}

	public static long getSysopBoardReportCacheUpdated(Context context) {
		return getPrefs(context).getLong("SysopBoardReportCacheUpdated", 0L);
	}

	public static String getSysopBoardClientId(Context context) {
		return getPrefs(context).getString("SysopBoardClientId", "");
	}

	public static String getLastUserName(Context context) {
		return getPrefs(context).getString("LastUserName", "");
	}

	/**
	 * Stays false until setFavTopicsConverted(true) has been committed.
	 */
	public static boolean isFavTopicsConverted(Context context) {
		return getPrefs(context).getBoolean("FavTopicsStorageV1IsConvertedToV2", false);
	}

	public static void setReportCacheUpdated(Context context, long value) {
		getPrefs(context).edit().putLong("ReportCacheUpdated", value).commit();
	}

	public static void setSysopBoardReportCacheUpdated(Context context, long value) {
		getPrefs(context).edit().putLong("SysopBoardReportCacheUpdated", value).commit();
	}

	public static void setSysopBoardClientId(Context context, String value) {
		getPrefs(context).edit().putString("SysopBoardClientId", value).commit();
	}

	public static void setLastUserName(Context context, String value) {
		getPrefs(context).edit().putString("LastUserName", value).commit();
	}

	public static void setFavTopicLastUpdated(Context context, long value) {
		getPrefs(context).edit().putLong("FavTopicLastUpdated", value).commit();
	}

	public static void setFavTopicsConverted(Context context, boolean value) {
		getPrefs(context).edit().putBoolean("FavTopicsStorageV1IsConvertedToV2", value).commit();
	}

	/**
	 * All keys share the context's default preferences file, so these key names must not clash
	 * with other settings stored there.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
