/*
 * Receives the outcome of one HTTP fetch: not modified, the server date, or the response body as a
 * character reader.
 */
package com.mellator.android.updatecheck;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

public interface ReaderCallback {
	public void onNotModified();
	public void onDate(long date);
	public void onReader(Reader reader) throws IOException, 
			XmlPullParserException;
}
