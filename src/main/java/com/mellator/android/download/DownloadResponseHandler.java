/*
 * Turns one HTTP response into DownloadCallback calls: 304 reports not modified, 200 reports the
 * server date and then the body, and any other status throws. A body whose content type contains
 * "zip" is unpacked so the callback reads only the first ZIP entry. HttpResponseException keeps
 * its type; every other failure, including ones thrown by the callback, leaves as a
 * DownloadException wrapping it.
 */
package com.mellator.android.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

class DownloadResponseHandler implements ResponseHandler<Void> {

	private final DownloadCallback listener;

	public DownloadResponseHandler(DownloadCallback listener) {
		super();
		
		// A null callback fails here rather than later, in the middle of a response.
		if (listener == null) {
			throw new NullPointerException();
		}
		
		this.listener = listener;
		
	}

	private static boolean hasZipContent(HttpResponse response) {
		boolean result = false;
		
		HttpEntity entity = response.getEntity();
		Header type = entity.getContentType();
		
		if (type != null) {
			String value = type.getValue();
			
			if (value != null) {
				// A substring match, so both application/zip and application/x-zip-compressed
				// count.
				result = value.contains("zip");
			}
		}
		
		return result;
	}
	
	@Override
	public Void handleResponse(HttpResponse response) throws IOException
	{
		return process(response);
	}

	public Void process(HttpResponse response) throws IOException {

		try {
			int status = response.getStatusLine().getStatusCode();

			if (status == 304) {
				listener.onNotModified();
			} else if (status == 200) {
				if (response.containsHeader("Date")) {
					Header[] dateHeaders = response.getHeaders("Date");
	
					if (dateHeaders != null	&& dateHeaders.length > 0) {
						// Only the first Date header is used, parsed as GMT into milliseconds
						// since the epoch; a malformed value throws ParseException, which becomes
						// a DownloadException.
						long value = HttpDateFormat.getDateFormat().parse(dateHeaders[0].getValue()).getTime();
						
						listener.onDate(value);
					}
				}
				
				if (hasZipContent(response)) {
					InputStream inputStream = response.getEntity().getContent();
					
					ZipInputStream zipInputStream = new ZipInputStream(inputStream);

					// getNextEntry positions the stream at the first entry, so reads end at that
					// entry's end; an archive with no entries throws, wrapped in
					// DownloadException.
					if (zipInputStream.getNextEntry() != null) {
						try {
							listener.onContent(zipInputStream);
						} finally {
							// Each close has its own catch, so one failure still lets the others
							// run and none replaces an exception thrown by onContent.
							try { zipInputStream.closeEntry(); } catch (Exception ex) { }
							try { zipInputStream.close(); } catch (Exception ex) { }
							try { inputStream.close();  } catch (Exception ex) {}
						}
					} else {
						throw new IOException("Empty ZIP");
					}
				} else {
					InputStream inputStream = response.getEntity().getContent();
					
					try {
						listener.onContent(inputStream);
					} finally {
						try { inputStream.close(); } catch (Exception ex) {}
					}
				}
			} else {
				throw new HttpResponseException(status, "DL failure:" + status);
			}
		} catch (HttpResponseException hx) {
			throw hx;
		} catch (Exception ex) {
		    throw new DownloadException(ex);
		}

		return null;
	}
}
