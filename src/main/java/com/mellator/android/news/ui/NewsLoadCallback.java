package com.mellator.android.news.ui;

import android.content.Intent;
import android.util.Log;

import com.mellator.android.download.AsyncTaskThread;
import com.mellator.android.download.TaskListener;
import com.mellator.android.news.CacheException;
import com.mellator.android.news.DatabaseCleaner;
import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedResult;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Turns the result of one load into list items for the activity. It drops items from invisible
 * sites, marks items whose URL is in the read history, and trims that history to the time span
 * still shown. It then posts a ListUpdateRunnable to the UI thread and broadcasts a widget update.
 * A failure sets failed, which makes this callback and any pending list update ignore later
 * results, and then posts either a fresh download for an empty cache or the error dialog.
 */
class NewsLoadCallback implements TaskListener {
    final NewsListActivity owner;
    boolean failed;

    NewsLoadCallback(NewsListActivity pOwner) {
        owner = pOwner;
        failed = false;
    }

    @Override
    public void onComplete(AsyncTaskThread job, Object value) {
        onLoaded(job, (FeedResult) value);
    }

    public void onLoaded(AsyncTaskThread job, FeedResult value) {
        try {
            // Runs before the checks below, so it happens on every call, including failed, empty
            // and not-modified results.
            DatabaseCleaner.deleteDatabases(owner);
            // An empty or not-modified result keeps the shown list and the stored load time
            // unchanged.
            if (failed || value == null || value.notModified) {
                return;
            }

            NewsPrefs.setLastLoadedTime(owner, System.currentTimeMillis());
            if (NewsPrefs.getDataVersion(owner) < 2) {
                NewsPrefs.setDataVersion(owner, 2);
            }
            Set<HistoryEntry> history = UrlHistoryStore.loadAll(owner, null);

            ArrayList<FeedItem> newItems = new ArrayList<FeedItem>();
            int[] invisibleSites = NewsPrefs.getInvisibleSites(owner);
            // Sorted so that binarySearch works; a negative result means the item's site is not
            // hidden.
            Arrays.sort(invisibleSites);
            // A single probe entry is reused for every lookup, with only its url changed each
            // time.
            HistoryEntry hist = new HistoryEntry();
            // Stays Long.MAX_VALUE when every item is hidden, and then no history entry passes the
            // trim below.
            long oldestDate = Long.MAX_VALUE;
            for (FeedItem item : value.items) {
                if (Arrays.binarySearch(invisibleSites, item.siteId) < 0) {
                    hist.url = item.url;
                    // Mark items whose URL is in the read history
                    item.read = history.contains(hist);
                    newItems.add(item);
                    // Time of the oldest shown item
                    oldestDate = Math.min(oldestDate, item.date);
                }
            }

            FeedItem[] shownItems = newItems.toArray(new FeedItem[0]);

            // Keep only history entries not older than the oldest shown item
            Set<HistoryEntry> newHist = new LinkedHashSet<HistoryEntry>();
            for (HistoryEntry entry : history) {
                // For example, with the oldest shown item at time 1000, an entry at 999 is dropped
                // and one at 1000 is kept.
                if (entry.time >= oldestDate) {
                    newHist.add(entry);
                }
            }

            UrlHistoryStore.saveAll(owner, null, newHist);
            // Posted through the activity's handler so showItems runs on the thread that created
            // that handler in onCreate.
            owner.uiHandler.post(new ListUpdateRunnable(this, owner, shownItems));

            Intent widgetUpdateIntent = new Intent(WidgetActions.widgetUpdateAction(owner));
            owner.sendBroadcast(widgetUpdateIntent);
        } catch (Throwable e) {
            Log.w(NewsListActivity.LOG_TAG, "NLS.onDL: ERROR", e);
            // An error while building the list is handled like a load failure, and the activity's
            // items are then cleared.
            onFailure(job, e);
            owner.items = null;
        }
    }

    @Override
    public void onFailure(AsyncTaskThread job, Throwable e) {
        // A job that reports itself ready ignores the failure, and failed stays unchanged.
        if (job.isReady()) {
            return;
        }
        failed = true;
        if (e instanceof CacheException) {
            Log.v(NewsListActivity.LOG_TAG,
                    "NLS.DLE#onError: Cache is empty. Now, we try to download it!");
            // An empty cache becomes a normal download; failed is already set, so this callback
            // posts no list afterwards.
            owner.uiHandler.post(new ReloadRunnable(this, owner));
        } else {
            owner.uiHandler.post(new LoadErrorRunnable(this, owner, e));
        }
    }
}
