/*
 * Copies the shown FeedItemData fields into a NewsItem and sets mention to "@" plus the summary.
 * cachedDate stays null until TweetListAdapter.formatTimeAgo fills it.
 */
package com.mellator.android.ui;

import com.mellator.android.news.FeedItemData;

public class NewsItem extends FeedItemData {
    public String cachedDate;
    public String mention;

    public NewsItem(FeedItemData feedItem) {
	categoryId = feedItem.categoryId;
	categoryLabel = feedItem.categoryLabel;
	siteId = feedItem.siteId;
	siteLabel = feedItem.siteLabel;
	date = feedItem.date;
	siteUrl = feedItem.siteUrl;
	url = feedItem.url;
	siteTitle = feedItem.siteTitle;
	title = feedItem.title;
	author = feedItem.author;
	summary = feedItem.summary;

	this.mention = "@" + summary;
    }
}
