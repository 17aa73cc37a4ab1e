/*
 * Receives events from UrlFetcher's response handler: not modified, server date, Content-Length as
 * text and as a number, and the body.
 */
package com.mellator.android.download;

import java.io.InputStream;

/**
 * A callback for downloading.
 *
 */
public interface DownloadListener {
    void onNotModified();
    
    void onDate(long date);
    
    void onContent(InputStream inputStream);

    void onLengthHeader(String value);
    
    void onContentLength(long length);
}
