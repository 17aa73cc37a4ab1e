package com.mellator.android.bbs.ui;

import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.TopicListener;
import com.mellator.android.bbs.TopicLoadThread;

import java.util.ArrayList;

/**
 * Handles removal of a single topic. It rebuilds the list of the tab the delete came from (the
 * sysop list in mode 4, else the full topic list) without the removed id, then passes the result
 * to the handler.
 */
class FavoriteRemoveCallback implements TopicListener {
  final TopicListActivity activity;
  private final ReportItem snapshot;

  FavoriteRemoveCallback(TopicListActivity activity, ReportItem snapshot) {
    this.activity = activity;
    this.snapshot = snapshot;
  }

  @Override
  public void onEnd(final TopicLoadThread task, final ResultInfo result) {
    if (this.snapshot != null) {
      this.snapshot.deleted = true;
    }
    // A refusal (2, NG) leaves the topic on the board, so its row stays.
    if (result.code != 2) {
      // Sized for one fewer entry, since exactly one id is dropped.
      final boolean sysop = activity.mode == 4;
      final ReportItem[] list = sysop ? activity.sysopTopics : activity.allTopics;
      ArrayList kept = new ArrayList(list.length - 1);
      for (ReportItem item: list) {
        if (item.topicId != this.snapshot.topicId) {
          kept.add(item);
        }
      }
      // The array is replaced before favorites and search results are recomputed, so both of them
      // read the new list.
      final ReportItem[] rest = (ReportItem[])kept.toArray(new ReportItem[0]);
      if (sysop) {
        activity.sysopTopics = rest;
      } else {
        activity.allTopics = rest;
      }
      activity.refreshFavorites();
      activity.filterSearchResults();
    }
    activity.handler.post(new ShowResultRunnable(this, activity, task, result, this.snapshot));
  }

  @Override
  public void onError(TopicLoadThread task, Throwable ex) {
    this.activity.handler.post(new TopicDeleteErrorRunnable(this, task, ex));
  }
}
