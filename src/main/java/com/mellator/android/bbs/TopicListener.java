/*
 * Receives a TopicLoadThread's outcome: the ResultInfo, or the failure.
 */
package com.mellator.android.bbs;

public interface TopicListener {
    void onEnd(TopicLoadThread thread, ResultInfo result);

    void onError(TopicLoadThread thread, Throwable t);
}
