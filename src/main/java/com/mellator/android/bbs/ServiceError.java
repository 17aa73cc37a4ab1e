/*
 * One error entry filled by ErrorParser from an Error element; toString lists class, code and
 * message, printing null for unset text.
 */
package com.mellator.android.bbs;

public class ServiceError {
    public int code;
    public String message;
    public String errorClass;

    public String toString() {
        final StringBuffer sb = new StringBuffer()
                .append("class = ")
                .append(errorClass)
                .append(", code = ")
                .append(code)
                .append(", message = ")
                .append(message);

        return sb.toString();
    }
}
