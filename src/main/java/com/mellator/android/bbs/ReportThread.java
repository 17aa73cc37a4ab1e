/*
 * Runs one ReportFetcher request on its own thread and reports the outcome to a ReportListener.
 * setParams and setListener go before start. run calls execute once and passes the result to
 * onEnd, or any Throwable to onError; exceptions thrown by the listener are only logged.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class ReportThread extends Thread {
    private final ReportFetcher fetcher;
    private boolean running = false;
    /**
     * A plain field read by run; setting it before start makes it visible there, since start
     * happens-before the new thread's actions.
     */
    private ReportListener listener;

    public ReportThread(final Context context, final String baseUrlArg) {
        super();
        fetcher = new ReportFetcher(context, baseUrlArg);
    }

    /**
     * With no listener set, the result is dropped.
     */
    private void notifyEnd(final ReportResult result) {
        if (listener != null) {
            try {
                listener.onEnd(this, result);
            } catch (Throwable e) {
                Log.w("BBS1", "ARCT: ERROR at listener.onEnd()", e);
            }
        }
    }

    private void notifyError(final Throwable t) {
        if (listener != null) {
            try {
                listener.onError(this, t);
            } catch (Throwable e) {
                Log.w("BBS1", "ARCT: ERROR at listener.onError()", e);
            }
        }
    }

    public void setListener(final ReportListener l) {
        this.listener = l;
    }

    public void setParams(final String uid, final int topicId, final int commentId) {
        fetcher.setParams(uid, topicId, commentId);
    }

    public void run() {
        Log.d("BBS1", "ARCT: start");

        // The three catches differ only in log level and message; each hands the exception to
        // onError.
        try {
            final ReportResult result = fetcher.execute();
            notifyEnd(result);
        } catch (ServiceException e) {
            Log.i("BBS1", "ARCT: Service error", e);
            notifyError(e);
        } catch (IOException e) {
            Log.i("BBS1", "ARCT: I/O error", e);
            notifyError(e);
        } catch (Throwable e) {
            Log.e("BBS1", "ARCT: ERROR", e);
            notifyError(e);
        }

        Log.d("BBS1", "ARCT: end");
    }
}
