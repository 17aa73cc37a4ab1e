/*
 * Holds the log tag; this package name does not contain the replaced prefix, so TAG stays
 * com.mellator.android.news.
 */
package com.mellator.android.news;

/**
 * @hide
 */
class LogTags {
	static String TAG = LogTags.class.getPackage().getName().replace("com.mellator.android.newsreader", "NR");
}
