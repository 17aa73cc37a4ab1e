package com.mellator.android.news.ui;

import com.mellator.android.news.FeedItem;

/**
 * Carries a finished item array to the UI thread and hands it to showItems.
 */
class ListUpdateRunnable implements Runnable {
    public void run() {
        // Dropped when the activity is closing, or when the load's callback was marked failed
        // after this runnable was posted.
        if (owner.isFinishing() || parent.failed) {
            return;
        }
        owner.showItems(items);
    }

    ListUpdateRunnable(NewsLoadCallback callback, NewsListActivity pOwner,
            FeedItem[] newItems) {
        parent = callback;
        owner = pOwner;
        items = newItems;
    }

    final NewsLoadCallback parent;
    private final NewsListActivity owner;
    private final FeedItem[] items;
}
