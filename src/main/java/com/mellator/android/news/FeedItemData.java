/*
 * Plain mutable holder for one feed entry's fields; siteId and categoryId start at -1 until
 * assigned.
 */
package com.mellator.android.news;

public class FeedItemData {

	public String url;
	public String title;
	public String summary;
	public long   date;
	public String author;
	public int    siteId    = -1;
	public String siteTitle;
	public String siteUrl;
	public String siteLabel;
	public int    categoryId = -1;
	public String categoryLabel;
	
}
