package com.mellator.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;

/**
 * アプリの設定項目
 */
public class AppPrefs {

	/**
	 * エントリの表示タイプ Preference Key
	 */
	private static final String KEY_ENTRY_VIEW_TYPE = "EntryViewType";

	/**
	 * 画面の向き Preference Key
	 */
	private static final String KEY_SCREEN_ORIENTATION = "ScreenOrientation";

	/**
	 * 最後に選択されたメディアタイプ
	 */
	private static final String KEY_LAST_MEDIA_TYPE = "LastMediaType";

	/**
	 * 最後に選択されたニュースのリスト モード
	 */
	private static final String KEY_LAST_NEWS_LIST_MODE = "LastNewsListMode";

	/**
	 * 最後に選択されたニュースのリスト カテゴリー
	 */
	private static final String KEY_LAST_NEWS_CATEGORY = "LastNewsCategory";

	/**
	 * News source last Modified
	 */
	private static final String KEY_NEWS_LAST_LOADED_TIME = "BlogLastLoadedTime";

	/**
	 * Twitter source last Modified
	 */
	private static final String KEY_TW_LAST_LOADED_TIME = "TwLastLoadedTime";

	/**
	 * お気に入りの Site ID を記憶するリストの Key
	 */
	private static final String KEY_FAVORITES = "FavoritesSiteId";

	/**
	 * お気に入りの Accounts を記憶するリストの Key
	 */
	private static final String KEY_TW_FAVORITES = "TwFavoritesAccountId";

	/**
	 * int prefs を保存する
	 * @param c コンテキスト
	 * @param key キー
	 * @param val int
	 */
	private static void putIntPref(Context c, String key, int val) {
		// All settings live in one private preferences file named after the package. commit()
		// writes synchronously before returning.
		c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE)
				.edit().putInt(key, val).commit();
	}

	/**
	 * long prefs を保存する
	 * @param c コンテキスト
	 * @param key キー
	 * @param val val
	 */
	private static void putLongPref(Context c, String key, long val) {
		c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE)
				.edit().putLong(key, val).commit();
	}

	/**
	 * Preferences を取得する
	 *
	 * @return Preferences
	 */
	private static SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences(c.getPackageName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * お気に入りをロードする
	 * @param c コンテキスト
	 *
	 * @return お気に入りのIDリスト
	 */
	private static ArrayList<Integer> loadFavoriteSiteIdList(Context c) {
		SharedPreferences prefs = getPrefs(c);
		// Stored as a comma-separated string. A missing key gives "", which splits to one empty
		// entry and is skipped. For example, "3,,7,x" loads as [3, 7] and logs a warning for "x".
		String vals[] = prefs.getString(KEY_FAVORITES, "").split(",");
		ArrayList<Integer> ids = new ArrayList<Integer>(vals.length);
		for (String siteId : vals) {
			if (siteId.length() == 0)
				continue;
			try {
				ids.add(Integer.valueOf(siteId));
			} catch (Exception e) {
				Log.w("BR.UI", "PU.getFavoritesSiteId: ERROR", e);
			}
		}

		return ids;
	}

	/**
	 * お気に入りをロードする
	 * @param c コンテキスト
	 *
	 * @return お気に入りのIDリスト
	 */
	private static ArrayList<String> loadTwFavoriteAccountList(Context c) {
		SharedPreferences prefs = getPrefs(c);
		// Entries are not validated. An account id that contains a comma would come back as two
		// ids.
		String vals[] = prefs.getString(KEY_TW_FAVORITES, "").split(",");
		ArrayList<String> ids = new ArrayList<String>(vals.length);
		for (String accountId : vals) {
			if (accountId.length() == 0)
				continue;
			ids.add(accountId);
		}

		return ids;
	}

	/**
	 * お気に入りを保存する
	 * @param c コンテキスト
	 */
	private static void saveFavoriteSiteIds(Context c, Integer[] ids) {
		// Joined with no trailing comma: [3, 7] becomes "3,7", and an empty array is stored as "".
		StringBuffer vals = new StringBuffer();
		boolean first = true;
		for (int i : ids) {
			if (first) {
				first = false;
			} else {
				vals.append(",");
			}

			vals.append(i);
		}

		Editor editor = getPrefs(c)
				.edit();
		editor.putString(KEY_FAVORITES, vals.toString());
		editor.commit();
	}

	/**
	 * お気に入りを保存する
	 * @param c コンテキスト
	 */
	public static void saveTwFavoriteAccountIds(Context c, String[] ids) {
		StringBuffer vals = new StringBuffer();
		boolean first = true;
		for (String i : ids) {
			if (first) {
				first = false;
			} else {
				vals.append(",");
			}

			vals.append(i);
		}

		Editor editor = getPrefs(c)
				.edit();
		editor.putString(KEY_TW_FAVORITES, vals.toString());
		editor.commit();
	}

	/**
	 * 画面の向きを取得する
	 *
	 * @param c コンテキスト
	 * @return 画面の向き
	 */
	public static int getScreenOrientation(Context c) {
		// The default 0 means no fixed orientation. In applyOrientation, 1 means portrait and 2
		// means landscape.
		return getPrefs(c).getInt(KEY_SCREEN_ORIENTATION, 0);
	}

	/**
	 * エントリの表示タイプを取得する
	 * @param c コンテキスト
	 * @return エントリの表示タイプ
	 */
	public static int getEntryViewType(Context c) {
		return getPrefs(c).getInt(KEY_ENTRY_VIEW_TYPE, 0);
	}

	/**
	 * Favorite に登録されているIDの Int 配列を取得する。
	 *
	 * @param c コンテキスト
	 * @return Favorite に登録されているIDの Int 配列
	 */
	public static int[] getFavoriteSiteIds(Context c) {
		ArrayList<Integer> ids = loadFavoriteSiteIdList(c);
		int[] iids = new int[ids.size()];
		for (int i = 0; i < ids.size(); ++i) {
			iids[i] = ids.get(i).intValue();
		}
		return iids;
	}

	/**
	 * Favorite に登録されているアカウントIDの配列を取得する。
	 *
	 * @param c コンテキスト
	 * @return Favorite に登録されているアカウントIDの配列
	 */
	public static String[] getTwFavoriteAccountIds(Context c) {
		ArrayList<String> ids = loadTwFavoriteAccountList(c);
		return ids.toArray(new String[0]);
	}

	/**
	 * ニュースの最終読み込み時刻（milliseconds since January 1, 1970.）を取得する
	 *
	 * @param c コンテキスト
	 * @return ニュースの最終読み込み時刻（milliseconds since January 1, 1970.）
	 */
	public static long getNewsLastLoadedTime(Context c) {
		// Returns 0 when nothing has been loaded yet.
		return getPrefs(c).getLong(KEY_NEWS_LAST_LOADED_TIME, 0L);
	}

	/**
	 * Twitter の最終読み込み時刻（milliseconds since January 1, 1970.）を取得する
	 *
	 * @param c コンテキスト
	 * @return Twitter の最終読み込み時刻（milliseconds since January 1, 1970.）
	 */
	public static long getTwLastLoadedTime(Context c) {
		return getPrefs(c).getLong(KEY_TW_LAST_LOADED_TIME, 0L);
	}

	/**
	 * 最後に選択されたニュースのリスト カテゴリーを取得する。
	 *
	 * @param c コンテキスト
	 * @return 最後に選択されたニュースのリスト カテゴリー
	 */
	public static int getLastNewsCategory(Context c) {
		return getPrefs(c).getInt(KEY_LAST_NEWS_CATEGORY, 0);
	}

	/**
	 * 最後に選択されたニュースのリスト モードを取得する。
	 *
	 * @param c コンテキスト
	 * @return 最後に選択されたニュースのリスト モード
	 */
	public static int getLastNewsListMode(Context c) {
		return getPrefs(c).getInt(KEY_LAST_NEWS_LIST_MODE, 0);
	}

	/**
	 * 最後に選択されたメディアのタイプを取得する。
	 *
	 * @param c コンテキスト
	 * @return 最後に選択されたメディアのタイプ
	 */
	public static int getLastMediaType(Context c) {
		return getPrefs(c).getInt(KEY_LAST_MEDIA_TYPE, 0);
	}

	/**
	 * 指定サイトがお気に入りに登録されているか確認する
	 *
	 * @param c コンテキスト
	 * @param siteId サイトID
	 * @return お気に入りとして、サイトが登録されているの場合はtrue
	 */
	public static boolean isFavoriteSiteId(Context c, int siteId) {
		ArrayList<Integer> ids = loadFavoriteSiteIdList(c);

		return ids.contains(Integer.valueOf(siteId));
	}

	/**
	 * 指定アカウントがお気に入りに登録されているか確認する
	 *
	 * @param c コンテキスト
	 * @param accountId アカウントID
	 * @return お気に入りとして、アカウントが登録されているの場合はtrue
	 */
	public static boolean isTwFavoriteAccount(Context c, String accountId) {
		ArrayList<String> ids = loadTwFavoriteAccountList(c);

		return ids.contains(accountId);
	}

	/**
	 * Favorite への登録を行う。
	 *
	 * @param c コンテキスト
	 * @param siteId ID
	 */
	public static void addFavoriteSiteId(Context c, int siteId) {
		Integer val = Integer.valueOf(siteId);
		ArrayList<Integer> ids = loadFavoriteSiteIdList(c);
		// Duplicates are never added, and new ids go at the end, so list order is insertion order.
		if (!ids.contains(val)) {
			ids.add(val);
		}
		saveFavoriteSiteIds(c, ids.toArray(new Integer[0]));
	}

	/**
	 * Favorite への登録を行う。
	 *
	 * @param c コンテキスト
	 * @param accountId ID
	 */
	public static void addTwFavoriteAccount(Context c, String accountId) {
		ArrayList<String> ids = loadTwFavoriteAccountList(c);
		if (!ids.contains(accountId)) {
			ids.add(accountId);
		}

		saveTwFavoriteAccountIds(c, ids.toArray(new String[0]));
	}

	/**
	 * Favorite からの削除を行う。
	 *
	 * @param c コンテキスト
	 * @param siteId ID
	 */
	public static void removeFavoriteSiteId(Context c, int siteId) {
		Integer val = Integer.valueOf(siteId);
		ArrayList<Integer> ids = loadFavoriteSiteIdList(c);
		// Passing an Integer object removes by value. An int argument would call remove(int index)
		// and remove by position instead.
		ids.remove(val);
		saveFavoriteSiteIds(c, ids.toArray(new Integer[0]));
	}

	/**
	 * Favorite からの削除を行う。
	 *
	 * @param c コンテキスト
	 * @param accountId ID
	 */
	public static void removeTwFavoriteAccount(Context c, String accountId) {
		ArrayList<String> ids = loadTwFavoriteAccountList(c);
		// Only the first match is removed, which is enough because add never stores duplicates.
		ids.remove(accountId);

		saveTwFavoriteAccountIds(c, ids.toArray(new String[0]));
	}

	/**
	 * ニュースの最終読み込み時刻（milliseconds since January 1, 1970.）を設定する
	 *
	 * @param c コンテキスト
	 */
	public static void setNewsLastLoadedTime(Context c, long time) {
		putLongPref(c, KEY_NEWS_LAST_LOADED_TIME, time);
	}

	/**
	 * Twitter の最終読み込み時刻（milliseconds since January 1, 1970.）を設定する
	 *
	 * @param c コンテキスト
	 */
	public static void setTwLastLoadedTime(Context c, long time) {
		putLongPref(c, KEY_TW_LAST_LOADED_TIME, time);
	}

	/**
	 * 最後に選択されたニュースのリスト モードを設定する。
	 *
	 * @param c コンテキスト
	 */
	public static void setLastNewsListMode(Context c, int val) {
		putIntPref(c, KEY_LAST_NEWS_LIST_MODE, val);
	}

	/**
	 * 最後に選択されたメディアのタイプを設定する。
	 *
	 * @param c コンテキスト
	 */
	public static void setLastMediaType(Context c, int val) {
		putIntPref(c, KEY_LAST_MEDIA_TYPE, val);
	}
}
