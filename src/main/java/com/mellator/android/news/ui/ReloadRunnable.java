package com.mellator.android.news.ui;

/**
 * Posted when the local cache turns out empty, and starts a normal download with loadNews(false).
 */
class ReloadRunnable implements Runnable {
    public void run() {
        owner.loadNews(false);
    }

    ReloadRunnable(NewsLoadCallback callback, NewsListActivity pOwner) {
        parent = callback;
        owner = pOwner;
    }

    final NewsLoadCallback parent;
    private final NewsListActivity owner;
}
