package com.mellator.android.news;

/**
 * Outcome of FeedParser.loadResult: either an item array or the notModified flag.
 */
public class FeedResult {

	public volatile FeedItem[] items = null;
	public boolean             notModified  = false;
}
