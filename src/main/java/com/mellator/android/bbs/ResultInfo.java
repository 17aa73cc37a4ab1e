/*
 * Holds a request result: code -1 and time 0 until set, plus an optional message.
 */
package com.mellator.android.bbs;

public class ResultInfo {
    public int code = -1;
    public long time = 0;
    public String message;

    public ResultInfo() {
    }
}
