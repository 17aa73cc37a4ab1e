/*
 * Runs one HTTP request with a fresh client and a device-describing User-Agent, handing the
 * response to DownloadResponseHandler. The handler consumes the whole response inside execute, so
 * the client is shut down afterwards on every path.
 */
package com.mellator.android.download;

import android.os.Build;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Helper method for a simply process of downloading.
 *
 */
public class HttpDownloader {
    
    /**
     * Builds "Insomnia-Downloader/1.0" followed, with no space, by the model, brand, device,
     * product, display, release and SDK level in parentheses, separated by commas. UrlFetcher uses
     * it too.
     */
    static String buildUserAgent() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Insomnia-Downloader/1.0")
            .append("(").append(Build.MODEL).append(",")
                .append(Build.BRAND).append(",")
                .append(Build.DEVICE).append(",")
                .append(Build.PRODUCT).append(",")
                .append(Build.DISPLAY).append(",")
                .append(Build.VERSION.RELEASE).append(",")
                .append(Build.VERSION.SDK_INT)
            .append(")");
        
        return sb.toString();
    }
    
    public static void execute(HttpUriRequest request, DownloadCallback callback) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        
        // "http.useragent" is the HttpClient parameter that sets the User-Agent header sent with
        // the request.
        params.setParameter("http.useragent", HttpDownloader.buildUserAgent());
        
        try {
            DownloadResponseHandler handler = new DownloadResponseHandler(callback);
            
            client.execute(request, handler);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
