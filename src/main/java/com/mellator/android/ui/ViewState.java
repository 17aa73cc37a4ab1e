package com.mellator.android.ui;

import android.util.SparseIntArray;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedItemData;

/**
 * Holder for the list screen's data and selections: news items, tweets, an int-to-int positions
 * map, the category id, the media type and the list type, tied to its activity.
 */
public class ViewState {
	final BaseListActivity activity;
	public FeedItem[]         items;
	public FeedItemData[]     tweets;
	public SparseIntArray     positions;
	public int                categoryId;
	public int                mediaType;
	public int                listType;
	protected ViewState(BaseListActivity act) {
		activity = act;
	}
}
