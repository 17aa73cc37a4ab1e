/*
 * Runs one DeleteRequest on its own thread and reports to a TopicListener. setParams passes the
 * uid and the topic and comment ids to the request, and setListener names the listener; both go
 * before start. run executes the request once and hands its ResultInfo to onEnd, or any Throwable
 * to onError. Exceptions the listener throws are logged, not passed on.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;

public class TopicLoadThread extends Thread {
    private final DeleteRequest request;
    private boolean stopped = false;
    /**
     * Set before start so that run sees it; start happens-before the new thread's actions.
     */
    private TopicListener listener;

    public TopicLoadThread(final String baseUrlArg) {
        super();
        request = new DeleteRequest(baseUrlArg);
    }

    private void notifyEnd(final ResultInfo result) {
        if (listener != null) {
            try {
                listener.onEnd(this, result);
            } catch (Throwable e) {
                Log.w("BBS1", "ADCT: ERROR at listener.onEnd()", e);
            }
        }
    }

    private void notifyError(final Throwable t) {
        if (listener != null) {
            try {
                listener.onError(this, t);
            } catch (Throwable e) {
                Log.w("BBS1", "ADCT: ERROR at listener.onError()", e);
            }
        }
    }

    public void setListener(final TopicListener l) {
        this.listener = l;
    }

    public void setParams(final String uid, final int topicId, final int commentId) {
        request.setTarget(uid, topicId, commentId);
    }

    public void run() {
        Log.d("BBS1", "ADCT: start");

        // The catches differ only in log level and message; each hands the exception to onError.
        try {
            final ResultInfo result = request.execute();
            notifyEnd(result);
        } catch (ServiceException e) {
            Log.i("BBS1", "ADCT: Service error", e);
            notifyError(e);
        } catch (IOException e) {
            Log.i("BBS1", "ADCT: I/O error", e);
            notifyError(e);
        } catch (Throwable e) {
            Log.e("BBS1", "ADCT: ERROR", e);
            notifyError(e);
        }

        Log.d("BBS1", "ADCT: end");
    }
}
