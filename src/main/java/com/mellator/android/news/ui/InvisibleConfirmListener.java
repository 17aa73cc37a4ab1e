package com.mellator.android.news.ui;

import android.content.DialogInterface;

import com.mellator.android.news.FeedItem;

/**
 * Yes button of the hide-site confirmation dialog, which passes the item it was built with to
 * onSiteHidden so that item's site is recorded as invisible.
 */
class InvisibleConfirmListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        owner.onSiteHidden(site);
    }

    InvisibleConfirmListener(NewsListActivity pOwner, FeedItem siteItem) {
        owner = pOwner;
        site = siteItem;
    }

    final NewsListActivity owner;
    private final FeedItem site;
}
