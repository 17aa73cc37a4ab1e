/*
 * Deletes the tw.db database file if it exists and logs any failure instead of throwing; the
 * result of delete is not checked.
 */
package com.mellator.android.news;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class NewsStorage {
  public static void deleteStorage(final Context context) {
    try {
      File db = context.getDatabasePath("tw.db");
      if (db.exists()) db.delete();
    } catch (Exception e) {
      Log.w(LogTags.TAG, "NS.deleteStorage: ERROR", e);
    }
  }
}
