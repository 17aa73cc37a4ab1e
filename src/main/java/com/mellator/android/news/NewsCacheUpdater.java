/*
 * Refreshes one cached feed file by downloading into a temporary file and swapping it in only
 * after a full download, with per-file validity and date records kept in shared preferences.
 * update drives UrlFetcher with a CacheFileWriter, which writes the outcome back into status.
 */
package com.mellator.android.news;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import com.mellator.android.download.UrlFetcher;

public class NewsCacheUpdater {

	private final Context context;
	private final UrlFetcher fetcher = new UrlFetcher();
	
	/**
	 * Stays UNKNOWN when the fetcher reports neither content nor not-modified.
	 */
	UpdateResult  status = UpdateResult.UNKNOWN;
	String        lengthHeader = null;
	
	public NewsCacheUpdater (Context context) {
		this.context = context;
	}
	
	private static SharedPreferences getPrefs (Context context) {
		return context.getSharedPreferences("NewsCacheUpdater", Context.MODE_PRIVATE);
	}
	
	private void setCacheDate (String fileName, long date) {
		getPrefs(context).edit().putLong("CacheDate_" + fileName, date).commit();		
	}
	
	public static boolean isValidCache (Context context, String fileName) {
		return getPrefs(context).getBoolean("IsValidCache_" + fileName, false);
	}
	
	private boolean isCacheValid (String fileName) {
		return isValidCache(context, fileName);
	}

	private long getCacheDate (String fileName) {
		return getPrefs(context).getLong("CacheDate_" + fileName, 0);
	}
	
	public UpdateResult update (String feedUrl, String cacheFile) throws IOException {
		File dir = context.getCacheDir();
		File file = new File(dir, cacheFile);
		File tmp  = new File(dir, cacheFile + ".tmp");
		// A leftover temporary file from an earlier run is removed so the download starts from an
		// empty file.
		if (tmp.exists()) { tmp.delete(); }
		if (!tmp.createNewFile()) {
			throw new IOException("Failed to create tmp file");
		}
		CacheFileWriter listener = new CacheFileWriter(this, tmp);
		fetcher.setUrl(feedUrl);
		fetcher.setListener(listener);
		// A conditional request is sent only when a cache marked valid exists; otherwise the full
		// feed is fetched.
		if (file.exists() && this.isCacheValid(cacheFile)) {
			fetcher.setLastModified(this.getCacheDate(cacheFile));
		}
		fetcher.execute();		
		// On NOT_MODIFIED the cache file and its stored date stay as they were.
		if (status == UpdateResult.UPDATED) {
			this.setCacheDate(cacheFile, listener.date);
			if (file.exists()) { file.delete(); }
			tmp.renameTo(file);
			// A cache that a download replaced may be read by a cache-only load.
			getPrefs(context).edit().putBoolean("IsValidCache_" + cacheFile, true).commit();
		}
		return status;
	}
	
}
