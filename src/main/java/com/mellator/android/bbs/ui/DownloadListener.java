/*
 * Collects report records streamed by a BbsLoadThread, for the sysop list in mode 4 and the board
 * otherwise, and hands them to the activity. onReport tags each record with the base URL, adds it
 * to a set and posts progress every fifth record, and onUserHash keeps the last hash. onEnd stores
 * that hash, swaps the set into the activity, saves and applies the report state, and posts
 * DownloadCompleteRunnable. onError sets cancel, so a later onEnd posts nothing, and posts an
 * error display instead. All UI work goes through activity.handler.
 */
package com.mellator.android.bbs.ui;

import android.util.Log;

import com.mellator.android.bbs.BbsLoadThread;
import com.mellator.android.bbs.ReportListListener;
import com.mellator.android.bbs.ReportRecord;
import com.mellator.android.bbs.ServiceError;
import com.mellator.android.bbs.ServiceException;
import com.mellator.android.bbs.UserHashStore;

import java.util.HashSet;

public class DownloadListener implements ReportListListener {
  final TopicListActivity activity;
  private boolean cancel;
  private final HashSet set;
  private String hash;
  private final int mode;
  private final String baseUrl;
  int count;
  int max;

  public DownloadListener(TopicListActivity activity, int mode) {
    this.activity = activity;
    this.cancel = false;
    this.set = new HashSet();
    this.hash = null;
    this.count = 0;
    this.max = 0;
    this.mode = mode;
    // Mode 4 takes its base URL from the sysop resource, and every other mode from the activity's
    // board URL resource.
    this.baseUrl = activity.getString(mode == 4 ? BbsStringIds.bbs_sysop_url_base : activity.getBoardUrlRes());
    // count starts at the length of the topic array for the mode; for example, 50 sysop topics in
    // mode 4 give 50.
    this.count = mode == 4 ? activity.sysopTopics.length : activity.allTopics.length;
  }

  @Override
  public void notModified() { }

  @Override
  public void onContentDate(long modified) { }

  @Override
  public void onEnd(BbsLoadThread q) {
    this.activity.reportLoader = null;
    // After onError has set cancel, or while the activity is finishing, onEnd only clears the
    // loader and posts no completion.
    if (!activity.isFinishing() && !this.cancel) {
      // A cancelled thread leaves the stored keys untouched but still posts the completion, so
      // progress still ends.
      if (!q.isCancelled()) {
        boolean isSysop = this.mode == 4;
        // hash comes from onUserHash. Without one, the stored id is left unchanged.
        if (this.hash != null) {
          if (isSysop) {
            UserPrefs.setSysopBoardClientId(activity, this.hash);
          } else {
            UserHashStore.setUserHash(activity, this.hash);
          }
        }

        // The collected set replaces the previous keys outright; records equal under
        // ReportRecord's equals were kept once.
        if (isSysop) {
          activity.sysopReportedKeys = this.set;
        } else {
          activity.reportedKeys = this.set;
        }

        // Saving runs before the report state and ownership are applied, all for the same mode.
        activity.saveReports(this.mode);
        activity.applyReportState(this.mode);
        activity.applyOwnership(this.mode);
        if (isSysop) {
          activity.filterSearchResults();
          activity.refreshFavorites();
        }
      }

      activity.handler.post(new DownloadCompleteRunnable(this, activity));
    }
  }

  @Override
  public void onItemCount(BbsLoadThread q, int pages) {
    this.max = pages;
  }

  @Override
  public void onReport(BbsLoadThread q, ReportRecord item) {
    item.baseUrl = this.baseUrl;
    this.set.add(item);
    int size = this.set.size();
    // Progress is posted only at multiples of five; with 12 reports it is posted at 5 and 10, and
    // the full bar set on completion covers the rest.
    if (size % 5 == 0) {
      activity.handler.post(new ReportProgressRunnable(this, activity, this, size));
    }
  }

  @Override
  public void onUserHash(BbsLoadThread q, String text) {
    this.hash = text;
  }

  @Override
  public void onError(BbsLoadThread q, Throwable ex) {
    this.cancel = true;
    Log.w("hcbbs.ui", "TLS: ERROR on download", ex);
    // The loader is cleared even when the activity is finishing, so the reference is always
    // released.
    this.activity.reportLoader = null;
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

      activity.handler.post(new ShowDownloadErrorRunnable(this, activity, ex));
    }
  }
}
