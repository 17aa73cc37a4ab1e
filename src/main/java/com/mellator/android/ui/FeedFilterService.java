/*
 * Filters feed arrays by a display mode: mode 1 keeps one category, mode 2 keeps favorites, and
 * any other mode returns the input array itself. filterTweets works on FeedItemData and matches
 * favorites by title against the account ids in preferences. filterBlogItems works on FeedItem,
 * matches favorites by site id, and sets each returned item's read flag from the stored URL
 * history. Both are static and need only a Context for preferences and history.
 */
package com.mellator.android.ui;

import android.app.IntentService;
import android.content.Context;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedItemData;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class FeedFilterService extends IntentService {

	/**
	 * Modes 1 and 2 return new arrays, which are empty when nothing matches; a null feeds array
	 * throws in those modes but is returned as null by the default branch.
	 */
	static FeedItemData[] filterTweets(Context context, int mode, int categoryId, FeedItemData[] feeds) {
		FeedItemData[] result = null;

		ArrayList filtered;
		switch (mode) {
			case 1: // by category
				filtered = new ArrayList();
				for (FeedItemData feedItem : feeds) {
					if (feedItem.categoryId == categoryId) {
						filtered.add(feedItem);
					}
				}
				result = (FeedItemData[]) filtered.toArray(new FeedItemData[0]);
			break;
			case 2: // favorites
				filtered = new ArrayList();
				String[] favoriteAccounts = AppPrefs.getTwFavoriteAccountIds(context);
				Set favoriteSet = new HashSet();
				for (String account : favoriteAccounts) {
					favoriteSet.add(account);
				}
				for (FeedItemData feedItem : feeds) {
					if (favoriteSet.contains(feedItem.title)) {
						filtered.add(feedItem);
					}
				}
				result = (FeedItemData[]) filtered.toArray(new FeedItemData[0]);
			break;
			default:
				result = feeds;
			break;
		}

		return result;
	}

	static FeedItem[] filterBlogItems(Context context, int mode, int categoryId, FeedItem[] items) throws IOException {
		// History is loaded once per call, and an IOException propagates to the caller.
		Set history = UrlHistoryStore.loadAll(context, null);

		// One HistoryEntry is reused as the lookup key, with its url reset before each contains
		// check.
		HistoryEntry hEntry = new HistoryEntry();

		ArrayList filtered = new ArrayList();
		FeedItem[] result = null;
		switch (mode) {
			case 1: // by category
				// A negative categoryId returns the whole array unchanged, and no read flags are
				// set.
				if (categoryId >= 0) {
					for (FeedItem item : items) {
						if (item.categoryId == categoryId) {
							hEntry.url = item.url;
							item.read = history.contains(hEntry);
							filtered.add(item);
						}
					}
					result = (FeedItem[]) filtered.toArray(new FeedItem[0]);
				} else {
					result = items;
				}
			break;
			case 2: // favorites
				int[] favorites = AppPrefs.getFavoriteSiteIds(context);
				// binarySearch needs a sorted array, so the array from preferences is sorted in
				// place.
				Arrays.sort(favorites);
				for (FeedItem item : items) {
					if (Arrays.binarySearch(favorites, item.siteId) >= 0) {
						hEntry.url = item.url;
						item.read = history.contains(hEntry);
						filtered.add(item);
					}
				}
				result = (FeedItem[]) filtered.toArray(new FeedItem[0]);
			break;
			default:
				result = items;
				// Read flags are set on the caller's own items, not on copies.
				for (FeedItem item : result) {
					hEntry.url = item.url;
					item.read = history.contains(hEntry);
				}
			break;
		}

		return result;
	}

	protected FeedFilterService() {
		super(null);
	}
}
