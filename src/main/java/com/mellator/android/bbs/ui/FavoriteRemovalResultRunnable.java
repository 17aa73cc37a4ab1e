/*
 * Runs on the handler after FavoriteRemovalThread finishes. Unless the activity is finishing, it
 * toasts the result message, refreshes the adapters of the all, favourites and search lists,
 * leaves delete mode and dismisses progress.
 */
package com.mellator.android.bbs.ui;

import android.widget.Toast;

class FavoriteRemovalResultRunnable implements Runnable {
  final FavoriteRemovalThread task;
  private final int resultId;
  private final TopicListActivity activity;

  FavoriteRemovalResultRunnable(FavoriteRemovalThread task, TopicListActivity activity, int resultId) {
    this.task = task;
    this.activity = activity;
    this.resultId = resultId;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      Toast.makeText(activity, resultId, Toast.LENGTH_SHORT).show();
      if (activity.allAdapter != null) {
        activity.allAdapter.notifyDataSetChanged();
      }

      // The thread replaced favoriteTopics with a new array, so the adapter needs the new items,
      // not a change notice.
      activity.favoritesAdapter.setItems(activity.favoriteTopics);
      // task.activity is the activity the thread was built with, so this check guards the search
      // adapter used on the next line.
      if (this.task.activity.searchAdapter != null) {
        activity.searchAdapter.notifyDataSetChanged();
      }

      activity.exitDeleteMode();
      activity.dismissProgress();
    }
  }
}
