/*
 * Outcome of a cache update; FeedParser treats FAILED and UNKNOWN as failure.
 */
package com.mellator.android.news;

public enum UpdateResult {
	UNKNOWN,
	UPDATED,
	NOT_MODIFIED,
	FAILED
};
