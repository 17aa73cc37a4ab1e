/*
 * Deletes two fixed database files from the app's database directory if they are present.
 */
package com.mellator.android.news;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * @hide
 */
public class DatabaseCleaner {

	/**
	 * これまで使用していたDBファイルを完全に削除します。
	 * 
	 * @param context このアプリケーションのContext
	 */
	public static void deleteDatabases (Context context) {
		try {
			File db = context.getDatabasePath("news.db");
			if (db.exists()) { db.delete(); }
		} catch (Exception x) {
			Log.w(LogTags.TAG, "NS.deleteStorage: ERROR", x);
		}
		// Separate try blocks let a failure on the first file still attempt the second; the result
		// of delete is not checked.
		try {
			File db  = context.getDatabasePath("blog.db");
			if (db.exists()) { db.delete(); }
		} catch (Exception x) {
			Log.w(LogTags.TAG, "NS.deleteStorage: ERROR", x);
		}
	}
	
}
