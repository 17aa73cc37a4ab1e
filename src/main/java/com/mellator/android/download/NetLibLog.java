/*
 * Holds the log tag used by this package's Log calls.
 */
package com.mellator.android.download;

class NetLibLog {
    static String tag = "InRenrinexNetLib";
}
