/*
 * Receives topic rows from a ThreadListTask, for the sysop list in mode 4 and the board otherwise.
 * onItemCount sizes the row list and posts a progress maximum, and onItem wraps each item in a
 * ReportItem with a formatted date and appends it. onEnd turns that list into the activity's
 * array, records the content date and starts loadReports for the same mode, so reports always
 * follow topics. onNotModified posts LoadCompleteRunnable and leaves the arrays as they were.
 * onError sets cancel, so later callbacks do nothing, and posts ShowLoadErrorRunnable.
 */
package com.mellator.android.bbs.ui;

import android.util.Log;

import com.mellator.android.bbs.BbsItem;
import com.mellator.android.bbs.ServiceError;
import com.mellator.android.bbs.ServiceException;
import com.mellator.android.bbs.TextFormatter;
import com.mellator.android.bbs.ThreadListTask;
import com.mellator.android.bbs.ThreadListTaskListener;

import java.util.ArrayList;

public class LoadListener implements ThreadListTaskListener {
  final TopicListActivity activity;
  private boolean cancel;
  final int mode;
  private long contentDate;

  public LoadListener(TopicListActivity activity, int type) {
    this.cancel = false;
    // contentDate stays 0 if onContentDate is never called before onEnd, and that 0 is then stored
    // as the list time.
    this.contentDate = 0L;
    this.activity = activity;
    this.mode = type;
  }

  @Override
  public void onNotModified() {
    // A not-modified reply keeps the existing arrays; only the loader is cleared before the load
    // is ended.
    this.activity.topicLoader = null;
    this.activity.handler.post(new LoadCompleteRunnable(this, activity));
  }

  @Override
  public void onContentDate(long modified) {
    this.contentDate = modified;
  }

  @Override
  public void onEnd(ThreadListTask q) {
    this.activity.topicLoader = null;
    // If cancel is set, the activity is finishing or the task was cancelled, the list field keeps
    // its rows and no report load starts.
    if (!activity.isFinishing() && !this.cancel && !q.isCancelled()) {
      if (this.mode == 4) {
        // The list is copied into the array, then cleared and nulled, so the next load's
        // onItemCount or onItem creates a fresh list.
        activity.sysopTopics = (ReportItem[])activity.sysopTopicList.toArray(new ReportItem[0]);
        activity.sysopTopicList.clear();
        activity.sysopTopicList = null;
        activity.sysopTopicsTime = this.contentDate;
      } else {
        activity.allTopics = (ReportItem[])activity.allTopicList.toArray(new ReportItem[0]);
        activity.allTopicList.clear();
        activity.allTopicList = null;
        activity.allTopicsTime = this.contentDate;
        // Only the board list feeds search and favourites, so only this branch refreshes them.
        activity.filterSearchResults();
        activity.refreshFavorites();
      }

      // Report loading is chained here, so it starts only after a topic load succeeds.
      activity.loadReports(this.mode);
    }
  }

  @Override
  public void onItemCount(ThreadListTask q, int count) {
    if (!activity.isFinishing() && !this.cancel) {
      if (this.mode == 4) {
        activity.sysopTopicList = new ArrayList(count);
      } else {
        activity.allTopicList = new ArrayList(count);
      }

      // The maximum is 17/20 of the count in integer math: 100 items give 85, and 1 item gives 0,
      // which is raised to 1 so the maximum is never 0.
      int progress = count * 17 / 20;
      if (progress < 1) {
        progress = 1;
      }

      activity.handler.post(new SetMaxProgressRunnable(this, activity, progress));
    }
  }

  @Override
  public synchronized void onItem(ThreadListTask q, BbsItem item) {
    if (!activity.isFinishing() && !this.cancel) {
      int count;
      // The row's date, which favourites (toggleFavorite) read.
      ReportItem row = new ReportItem(item);
      row.date = TextFormatter.formatArticleDate(activity, item.timestamp);
      if (this.mode == 4) {
        // If onItemCount was not called first, the list is created here without a size hint.
        if (activity.sysopTopicList == null) {
          activity.sysopTopicList = new ArrayList();
        }

        activity.sysopTopicList.add(row);
        count = activity.sysopTopicList.size();
      } else {
        if (activity.allTopicList == null) {
          activity.allTopicList = new ArrayList();
        }

        activity.allTopicList.add(row);
        count = activity.allTopicList.size();
      }

      // Progress is posted every tenth row, for example at 10, 20 and 30 out of 35.
      if (count % 10 == 0) {
        activity.handler.post(new SetProgressRunnable(this, activity, count));
      }
    }
  }

  @Override
  public void onError(ThreadListTask q, Throwable ex) {
    this.cancel = true;
    Log.w("hcbbs.ui", "TLS: ERROR on download", ex);
    // The loader is cleared before the finishing check, so it is released even when no error is
    // shown.
    this.activity.topicLoader = null;
    if (!activity.isFinishing()) {
      if (ex instanceof ServiceException) {
        ServiceException se = (ServiceException)ex;
        ServiceError[] errors = se.getErrors();
        int length = errors.length;

        for (int i = 0; i < length; ++i) {
          ServiceError error = errors[i];
          Log.w("hcbbs.ui", "  " + error.toString());
        }
      }

      activity.handler.post(new ShowLoadErrorRunnable(this, activity, this, ex));
    }
  }
}
