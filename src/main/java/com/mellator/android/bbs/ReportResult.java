/*
 * Report response values; -1, null and 0 mean absent or unusable.
 */
package com.mellator.android.bbs;

public class ReportResult {
    public ReportResult() {
        result = -1;
        reason = null;
        restrictedTo = 0;
    }

    public int result;
    public String reason;
    public long restrictedTo;
}
