/*
 * Handles the cancel button of the load error dialog by showing the list from local data instead
 * of retrying, then asking the user to refresh by hand.
 */
package com.mellator.android.news.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.reloadFromCache();
        owner.showRefreshMessage();
    }

    CancelClickListener(LoadErrorRunnable loadErrorRunnable,
            NewsListActivity pOwner) {
        parent = loadErrorRunnable;
        owner = pOwner;
    }

    final LoadErrorRunnable parent;
    private final NewsListActivity owner;
}
