/*
 * Opens an HTTP response body as a UTF-8 reader, either directly or from the first entry of a ZIP
 * body, and returns it to the caller. Unlike HttpDownloader, the response outlives the call: the
 * caller reads and closes the returned reader. The open methods declare no checked exceptions;
 * IOException and others are rethrown undeclared through sneakyThrow.
 */
package com.mellator.android.download;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * A facility to create Reader of the
 * HTTP request result.
 *
 */
public class ReaderHelper {
    /**
     * Builds the same User-Agent text as HttpDownloader.buildUserAgent.
     */
    private static String buildUserAgent() {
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

    
    /**
     * Returns the response only for status 200. Any other status shuts the client down and becomes
     * an IOException, rethrown undeclared. After a 200 the client is not shut down here, because the
     * caller reads the entity after this returns.
     */
    private static HttpResponse execute(HttpUriRequest request) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            
            params.setParameter("http.useragent", buildUserAgent());
            
            HttpResponse response = client.execute(request);
            
            int status = response.getStatusLine().getStatusCode();
            
            if (status == 200) {
                
                return response;
                
            } else {
                client.getConnectionManager().shutdown();
                throw new IOException("HTTP Status: " + status);
            }
        } catch (Exception ex) {
            // Any exception, including the IOException just thrown, leaves unchanged and
            // undeclared.
            throw ReaderHelper.<RuntimeException>sneakyThrow(ex);
        }
    }
    
    /**
     * The reader reads the live entity stream of a 200 response, and closing it closes that
     * stream. A failure inside execute reaches the caller as the original exception.
     */
    public static Reader openReader(HttpUriRequest request) {
        try {
            HttpResponse response = execute(request);
            
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            return reader;
        } catch (Exception ex) {
            throw ReaderHelper.<RuntimeException>sneakyThrow(ex);
        }
    }
    
    public static Reader openZipReader(HttpUriRequest request) {
        try {
            HttpResponse response = execute(request);
            
            // getNextEntry positions the stream at the first entry, so the reader ends at that
            // entry's end and later entries are never read.
            ZipInputStream zipStream = new ZipInputStream(response.getEntity().getContent());
            
            if (zipStream.getNextEntry() != null) {
            	return new BufferedReader(new InputStreamReader(zipStream, "UTF-8"));
            } else {
            	// Closed here because no reader is returned for the caller to close.
            	zipStream.close();
            	throw new IOException("Empty ZIP");
            }
        } catch (Exception ex) {
            throw ReaderHelper.<RuntimeException>sneakyThrow(ex);
        }
    }
    
    // Rethrows the original exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the exception is thrown as its own type while callers
        // treat the call as returning a RuntimeException.
        throw (T) thrown;
    }
}
