/*
 * Receives the outcome of one HTTP download: not modified, the server date, or the body stream.
 */
package com.mellator.android.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * A callback for downloading.
 *
 */
public interface DownloadCallback {
    void onNotModified();
    
    void onDate(long date);
    
    void onContent(InputStream inputStream) throws IOException;
}
