/*
 * Adapts the HTTP reader callbacks to an UpdateListener: a not-modified response becomes
 * onComplete, the server date is passed through, and the response body goes to the checker's
 * parseUpdates with the same listener.
 */
package com.mellator.android.updatecheck;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

class CheckerCallbackAdapter implements ReaderCallback {

	final UpdateChecker checker;
	private final UpdateListener listener;

	public CheckerCallbackAdapter(UpdateChecker checker,
			UpdateListener listener) {
		this.checker = checker;
		this.listener = listener;
	}

	@Override
	public void onNotModified() {
		listener.onComplete();
	}

	@Override
	public void onDate(long date) {
		listener.onDate(date);
	}

	@Override
	public void onReader(Reader reader) throws IOException, XmlPullParserException {
		checker.parseUpdates(reader, listener);
	}

}
