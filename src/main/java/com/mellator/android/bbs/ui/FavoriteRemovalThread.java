/*
 * A background thread removes the chosen items from favourites. It builds a TopicRecord for each
 * item on the current board and removes them from the TopicStore named "f". It then rebuilds the
 * activity's favoriteTopics without those ids and clears the favourite flag on matching rows in
 * allTopics and searchResults. Any Throwable is logged and switches the message to the error
 * string; either way the result runnable is posted.
 */
package com.mellator.android.bbs.ui;

import android.util.Log;
import android.util.SparseBooleanArray;

import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;

import java.util.ArrayList;

public class FavoriteRemovalThread extends Thread {
  final TopicListActivity activity;
  private final ReportItem[] selected;

  public FavoriteRemovalThread(TopicListActivity activity, ReportItem[] selected) {
    this.activity = activity;
    this.selected = selected;
  }

  @Override
  public void run() {
    boolean failed = false;

    try {
      // The ids are keyed by topic id, so an item selected twice collapses to one entry.
      SparseBooleanArray selectedIds = new SparseBooleanArray(this.selected.length);
      ArrayList records = new ArrayList(this.selected.length);
      ReportItem[] items = this.selected;

      int i = items.length;
      int j;
      ReportItem item;
      for (j = 0; j < i; ++j) {
        item = items[j];
        int id = item.topicId;
        selectedIds.put(id, true);
        // The board URL and id are read from resources on each pass; an id that is not an integer
        // throws NumberFormatException, which the catch below turns into the error message.
        TopicRecord record = new TopicRecord(activity.getString(activity.getBoardUrlRes()), Integer.valueOf(activity.getString(activity.getBoardIdRes())).intValue(), id);
        records.add(record);
      }

      (new TopicStore(activity, "f")).removeAll((TopicRecord[])records.toArray(new TopicRecord[0]));
      records.clear();
      items = activity.favoriteTopics;
      i = items.length;
      ArrayList remaining = new ArrayList();

      int id;
      for (j = 0; j < i; ++j) {
        item = items[j];
        id = item.topicId;
        if (!selectedIds.get(id)) {
          remaining.add(item);
        }
      }

      // A new array replaces the reference rather than editing the old one in place.
      activity.favoriteTopics = (ReportItem[])remaining.toArray(new ReportItem[0]);
      remaining.clear();
      items = activity.allTopics;
      i = items.length;

      for (j = 0; j < i; ++j) {
        item = items[j];
        id = item.topicId;
        if (selectedIds.get(id)) {
          item.favorite = false;
        }
      }

      // searchResults can be null, and the code checks for it, so only rows from an existing
      // search are unflagged.
      items = activity.searchResults;
      if (items != null) {
        i = items.length;

        for (j = 0; j < i; ++j) {
          item = items[j];
          id = item.topicId;
          if (selectedIds.get(id)) {
            item.favorite = false;
          }
        }
      }
    } catch (Throwable e) {
      failed = true;
      Log.w("hcbbs.ui", "TLS.MFRT: ERROR", e);
    }

    // For example, one failure anywhere above gives bbs_tl_fav_error, and a clean run gives
    // bbs_tl_fav_removed.
    int messageId = failed ? BbsStringIds.bbs_tl_fav_error : BbsStringIds.bbs_tl_fav_removed;
    activity.handler.post(new FavoriteRemovalResultRunnable(this, activity, messageId));
  }
}
