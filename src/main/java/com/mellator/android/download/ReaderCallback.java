/*
 * Receives a download's outcome as text: not modified, the server date, or the body as a reader.
 */
package com.mellator.android.download;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader download callback.
 *
 */
public interface ReaderCallback {
    void onNotModified();
    
    void onReader(Reader reader) throws IOException;
    
    void onDate(long date);
}
