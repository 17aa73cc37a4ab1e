package com.mellator.android.news.ui;

import android.content.DialogInterface;

/**
 * Retry button of the load error dialog, which starts a new download with loadNews(false); that
 * call first aborts any load the activity still holds.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.loadNews(false);
    }

    RetryClickListener(LoadErrorRunnable loadErrorRunnable,
            NewsListActivity pOwner) {
        parent = loadErrorRunnable;
        owner = pOwner;
    }

    final LoadErrorRunnable parent;
    private final NewsListActivity owner;
}
