/*
 * Turns one HTTP response into DownloadListener calls for UrlFetcher: 304 reports not modified;
 * 200 reports the server date, the Content-Length header twice, as text and then as a number, and
 * then the body stream; any other status throws HttpResponseException. The listener is read from
 * the fetcher once, when the handler is made.
 */
package com.mellator.android.download;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

class ListenerResponseHandler implements ResponseHandler<Void> {
    final UrlFetcher owner;

    private final DownloadListener listener;

    public ListenerResponseHandler(UrlFetcher owner) {
        super();
        
        this.owner = owner;
        this.listener = owner.listener;
    }

    public Void process(HttpResponse response) throws IOException {

        int status = response.getStatusLine().getStatusCode();

        if (status == 304) {
            listener.onNotModified();
        } else if (status == 200) {
            if (response.containsHeader("Date")) {
                Header[] dateHeaders = response.getHeaders("Date");

                if (dateHeaders != null	&& dateHeaders.length > 0) {
                    try {
                        // Only the first Date header counts, parsed as GMT; an unparsable value
                        // becomes a ClientProtocolException, which is an IOException.
                        long value = HttpDateFormat.getDateFormat().parse(dateHeaders[0].getValue()).getTime();
                        
                        listener.onDate(value);
                    } catch (ParseException px) {
                        throw new ClientProtocolException(px);
                    }
                }
            }
            
            if (response.containsHeader("Content-Length")) {
                Header[] headers = response.getHeaders("Content-Length");
                
                if (headers != null	&& headers.length > 0) {
                    listener.onLengthHeader(headers[0].getValue());
                }
            }
            if (response.containsHeader("Content-Length")) {
                Header[] headers = response.getHeaders("Content-Length");
                
                if (headers != null	&& headers.length > 0) {
                    // A non-numeric value makes Long.valueOf throw NumberFormatException out of
                    // process, after onLengthHeader has already received the raw text.
                    listener.onContentLength(Long.valueOf(headers[0].getValue()));
                }
            }
            // Unlike DownloadResponseHandler, the body is passed on raw with no ZIP handling, and
            // exceptions from the listener are not wrapped.
            InputStream inputStream = response.getEntity().getContent();
            try {
                listener.onContent(inputStream);
            } finally {
                // Close failures are swallowed so they cannot replace an exception from onContent.
                try { inputStream.close(); } catch (Exception ex) {}
            }
        } else {
            throw new HttpResponseException(status, "DL failure");
        }

        return null;
    }
    
    @Override
    public Void handleResponse(HttpResponse response) throws IOException {
        
        return process(response);
    }
}
