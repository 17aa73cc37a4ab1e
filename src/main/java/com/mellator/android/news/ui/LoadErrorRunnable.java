package com.mellator.android.news.ui;

import android.app.AlertDialog;

/**
 * Shows a load failure on the UI thread. It fades out the progress footer, then opens an alert
 * with the error text. Retry starts a fresh download, cancel falls back to local data, and
 * dismissing the dialog goes to NewsCancelListener.
 */
class LoadErrorRunnable implements Runnable {
    public void run() {
        // Skipped while the activity is finishing, so no dialog is opened over a closing window.
        if (owner.isFinishing()) {
            return;
        }
        owner.hideProgress();
        new AlertDialog.Builder(owner)
                .setMessage(NewsErrorMessages.errorMessage(owner, error))
                .setPositiveButton(StringResources.retry,
                        new RetryClickListener(this, owner))
                .setNegativeButton(android.R.string.cancel,
                        new CancelClickListener(this, owner))
                .setOnCancelListener(new NewsCancelListener(this, owner))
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
