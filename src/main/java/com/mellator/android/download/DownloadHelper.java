/*
 * Downloads a URL and hands the body to a ReaderCallback as a UTF-8 reader, by wrapping the
 * callback in ReaderCallbackAdapter and running HttpDownloader. The download and all callbacks run
 * on the calling thread before download returns.
 */
package com.mellator.android.download;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A method to simplify downloading of HTTP Downloader.
 *
 */
public class DownloadHelper {
    
    public static void download(String url, ReaderCallback callback) throws IOException {
        download(new HttpGet(url), callback);
    }
    
    public static void download(HttpUriRequest request, ReaderCallback callback) throws IOException {
        DownloadCallback dc = new ReaderCallbackAdapter(callback);
        
        HttpDownloader.execute(request, dc);
    }
}
