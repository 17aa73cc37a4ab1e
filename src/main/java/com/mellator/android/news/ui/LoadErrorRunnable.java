package com.mellator.android.news.ui;

import android.app.AlertDialog;

/**
 * Hides the progress footer and shows the load error. Retry downloads again; Cancel falls back to
 * local data; dismissing the dialog goes to NewsCancelListener.
 */
class LoadErrorRunnable implements Runnable {
    public void run() {
        NewsListActivity target = owner;
        if (target.isFinishing()) {
            return;
        }
        target.hideProgress();
        new AlertDialog.Builder(target)
                .setMessage(NewsErrorMessages.errorMessage(target, error))
                .setPositiveButton(StringResources.retry,
                        new RetryClickListener(this, target))
                .setNegativeButton(android.R.string.cancel,
                        new CancelClickListener(this, target))
                .setOnCancelListener(new NewsCancelListener(this, target))
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    LoadErrorRunnable(NewsLoadCallback callback, NewsListActivity pOwner,
            Throwable e) {
        parent = callback;
        owner = pOwner;
        error = e;
    }

    final NewsLoadCallback parent;
    private final NewsListActivity owner;
    private final Throwable error;
}
