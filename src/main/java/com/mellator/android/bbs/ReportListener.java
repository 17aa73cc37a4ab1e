/*
 * Receives a ReportThread's outcome: the parsed result, or the failure.
 */
package com.mellator.android.bbs;

public interface ReportListener {
    void onEnd(ReportThread thread, ReportResult result);

    void onError(ReportThread thread, Throwable t);
}
