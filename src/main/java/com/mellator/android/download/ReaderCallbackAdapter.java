/*
 * Adapts a ReaderCallback to the DownloadCallback that the response handlers call, passing the
 * not-modified and date events straight through.
 */
package com.mellator.android.download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ReaderCallbackAdapter implements DownloadCallback {
    private final ReaderCallback listener;
    
    public ReaderCallbackAdapter(ReaderCallback listener) {
        
        if (listener == null) {
            throw new NullPointerException();
        }
        
        this.listener = listener;
        
    }
    
    @Override
    public void onNotModified() {
        listener.onNotModified();
    }
    
    @Override
    public void onDate(long value) {
        listener.onDate(value);
    }
    
    @Override
    public void onContent(InputStream inputStream) throws IOException {
        // The body is decoded as UTF-8 whatever charset the response declares, and the reader is
        // closed after onReader, which also closes the stream beneath it, so the callback must
        // finish reading before it returns.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        
        try {
            listener.onReader(reader);
        } finally {
            reader.close();
        }
    }

}
