/*
 * A one-shot worker thread filters ReportItems by a term found in the author name or the title.
 * startSearch stores the list and term; it starts the thread on the first call and flags a restart
 * on later ones. applyFilter checks for a restart before each item and again before publishing,
 * and returns false so that run scans again with the new inputs. Publishing sets done, clears
 * activity.searchTask, stores the results and posts SearchFinishedRunnable. After done or cancel,
 * startSearch returns false, so a new search needs a new thread.
 */
package com.mellator.android.bbs.ui;

import java.util.ArrayList;

public class SearchThread extends Thread {
  final TopicListActivity activity;
  private volatile boolean done;
  private volatile ReportItem[] all;
  private volatile String term;
  private volatile boolean restart;

  protected SearchThread(TopicListActivity activity) {
    this.done = false;
    this.term = null;
    this.restart = false;
    this.activity = activity;
  }

  private boolean applyFilter() {
    boolean finish = false;
    ArrayList matches = new ArrayList();
    // An empty term skips the scan and publishes an empty result.
    if (this.term.length() > 0) {
      ReportItem[] items = this.all;
      int length = items.length;

      for (int i = 0; i < length; ++i) {
        ReportItem item = items[i];
        synchronized (this) {
          // a new search was requested: clear the flag and start over
          if (this.restart) {
            this.restart = false;
            return finish;
          }
        }

        // contains is case-sensitive, and authorName and title must be non-null for this check.
        if (item.authorName.contains(this.term) || item.title.contains(this.term)) {
          matches.add(item);
        }
      }
    }

    // done is set under the same lock startSearch checks, so later calls return false. A
    // startSearch after the last item check restarts too; after cancel nothing is published.
    synchronized (this) {
      if (this.restart) {
        this.restart = false;
        return finish;
      }
      if (this.done) {
        return true;
      }
      this.done = true;
      activity.searchTask = null;
      activity.searchResults = (ReportItem[])matches.toArray(new ReportItem[0]);
      activity.handler.post(new SearchFinishedRunnable(this, activity));
      finish = true;
    }

    return finish;
  }

  public synchronized void cancel() {
    this.done = true;
  }

  public synchronized boolean startSearch(ReportItem[] all, String term) {
    boolean started = false;
    if (!this.done) {
      this.all = all;
      this.term = term;
      // Only a NEW thread can be started; a running one is redirected through the restart flag
      // instead.
      if (this.getState() == Thread.State.NEW) {
        this.start();
      } else {
        this.restart = true;
        this.notifyAll();
      }

      started = true;
    }

    return started;
  }

  @Override
  public void run() {
    // Each false return means a restart, so the loop rescans with the latest list and term until
    // results are published or the search is cancelled.
    while (!this.applyFilter()) {
      ;
    }

  }
}
