/*
 * Downloads one URL, sending If-Modified-Since when a last-modified time is set, and reports the
 * response to its DownloadListener through ListenerResponseHandler. The URL and listener must be
 * set before execute, because the handler copies the listener when execute builds it.
 */
package com.mellator.android.download;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * A downloader that fetches a URL and reports to a DownloadListener.
 *
 */
public class UrlFetcher {
    private long lastModified = 0;
    
    /**
     * Package-private so ListenerResponseHandler can read it.
     */
    DownloadListener listener = null; 
    
    private String url = null;
    
    private HttpUriRequest request = null;
    
    private boolean cancelled = false;
    
    /**
     * Runs on the calling thread and returns after the listener has been called; a fresh client is
     * made and shut down on each call.
     */
    public void execute() throws IOException {
        request = new HttpGet(url);
        
        // Zero or less sends no conditional header, so the server returns the full body; a
        // positive time in milliseconds goes out as a GMT date, and a server that answers 304
        // triggers onNotModified.
        if (lastModified > 0) {
            Date date = new Date(lastModified);
            String dateString = HttpDateFormat.getDateFormat().format(date);
            
            request.setHeader("If-Modified-Since", dateString);
        }
        
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        
        params.setParameter("http.useragent", HttpDownloader.buildUserAgent());
        
        try {
            ResponseHandler<Void> handler = new ListenerResponseHandler(this);
            
            client.execute(request, handler);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
    
    public void setLastModified(long value) {
        
        lastModified = value;
    }
    
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    
    public void setUrl(String value) {
        
        url = value;
    }
}
