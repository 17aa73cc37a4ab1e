package com.mellator.android.news;

/**
 * One entry of a news or blog feed, as FeedParser reads it: the members of FeedItemData plus the
 * entry's read state and score.
 */
public class FeedItem extends FeedItemData {
	/** Whether the user has read the entry (from the read history). */
	public boolean read;
	public int score;
}
