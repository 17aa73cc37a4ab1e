/*
 * Loads the set of favorite topic ids from a UTF-8 text file in the app's files directory, one
 * integer per line. Loading is synchronized on the class. A missing file is created empty and
 * yields an empty set.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.SortedSet;
import java.util.TreeSet;

public class FavoriteTopics {

	public static SortedSet load(Context context) throws IOException {
		synchronized(FavoriteTopics.class) {
			return readAll(context);
		}
	}

	private static File getFavoritesFile(Context context) {
		return new File(context.getFilesDir(), "fav_topics.txt");
	}

	private static Reader openReader(Context context) throws IOException {
		File file = getFavoritesFile(context);
		// createNewFile returns true only when the file did not exist, so there is nothing to
		// read.
		if (file.createNewFile()) return null;
		return new InputStreamReader(new FileInputStream(file), "UTF-8");
	}

	private static SortedSet readAll(Context context) throws IOException {
		Reader reader = openReader(context);
		TreeSet ids = new TreeSet();
		if (reader != null) {
			BufferedReader buffered = new BufferedReader(reader, 4096);
			try {
				String line;
				while ((line = buffered.readLine()) != null) {
					try {
						// Lines that are not integers, such as blank ones, are skipped. Duplicates
						// collapse in the set, which keeps ids in ascending order.
						ids.add(Integer.valueOf(line));
					} catch (NumberFormatException e) {
						;
					}
				}
			} catch (IOException e) {
				// A read error fails the load, so the migration does not convert only the ids
				// read so far and then mark itself done.
				Log.w("BBS1", "FTS#loadAll: ERROR", e);
				throw e;
			} finally {
				buffered.close();
			}
		}
		return ids;
	}

}
