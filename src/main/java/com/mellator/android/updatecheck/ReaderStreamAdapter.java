/*
 * Turns byte-stream callbacks into character-reader callbacks: the not-modified and date calls
 * pass straight through, while onStream wraps the stream in a buffered UTF-8 reader, hands it on,
 * and closes it afterwards.
 */
package com.mellator.android.updatecheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

/** HttpClient のストリーム用 StreamCallback と ReaderCallback とを橋渡し */
class ReaderStreamAdapter implements StreamCallback {
	private final ReaderCallback callback;

	public ReaderStreamAdapter(ReaderCallback handler) {
		// Rejecting null here makes a missing callback fail at construction rather than in the
		// middle of a response.
		if (handler == null)
			throw new NullPointerException();
		this.callback = handler;
	}

	@Override
	public void onNotModified() {
		callback.onNotModified();
	}

	@Override
	public void onDate(long time) {
		callback.onDate(time);
	}

	@Override
	public void onStream(InputStream is) throws IOException, XmlPullParserException {
		Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			callback.onReader(reader);
		} finally {
			// Runs even if parsing throws; closing the reader also closes the underlying stream.
			reader.close();
		}
	}

}
