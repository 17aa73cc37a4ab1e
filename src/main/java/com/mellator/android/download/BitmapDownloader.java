/*
 * Fetches an image over HTTP GET with a fresh client per call and decodes the whole body into a
 * Bitmap.
 */
package com.mellator.android.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Bitmap downloader
 *
 */
public class BitmapDownloader {
    
    /**
     * A status other than 200 becomes an IOException, and every exception leaves undeclared
     * through sneakyThrow, so callers can receive checked exceptions this method does not declare.
     * decodeByteArray returns null for bytes it cannot decode as an image.
     */
    public static Bitmap download(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        
        HttpGet get = new HttpGet(url);
        
        try {
            HttpResponse response = httpClient.execute(get);
            
            int status = response.getStatusLine().getStatusCode();
            
            if (status == 200) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                
                response.getEntity().writeTo(stream);
                
                byte rawBytes[] = stream.toByteArray();
                
                return BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
            } else {
                throw new IOException("HTTP Status: " + status);
            }
        } catch (Exception ex) {
            throw BitmapDownloader.<RuntimeException>sneakyThrow(ex);
        } finally {
            // The body is fully buffered by now, so the client can go on every path.
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    // Rethrows the original exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the unchecked cast is erased, so
        // the original exception object is thrown as is; the throw at the call site only lets that
        // code compile, since this method never returns.
        throw (T) thrown;
    }
}
