/*
 * Bridges a download callback to a comment listener. Not-modified and date events go straight to
 * the listener, and its errors are logged. The response body is handed to the loader to parse.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;

import com.mellator.android.download.ReaderCallback;

class CommentLoadAdapter implements ReaderCallback {
	final CommentLoader loader;
	private final CommentLoadListener listener;

	public CommentLoadAdapter(CommentLoader loader, CommentLoadListener listener) {
		this.loader = loader;
		this.listener = listener;
	}

	@Override
	public void onNotModified() {
		try {
			listener.onNotModified();
		} catch (Throwable e) {
			Log.w("BBS1", "ERROR at OnLoadListener#notModified", e);
		}
	}

	@Override
	public void onDate(long time) {
		try {
			listener.onContentDate(time);
		} catch (Throwable e) {
			Log.w("BBS1", "ERROR at OnLoadListener#handleContentDate", e);
		}
	}

	@Override
	public void onReader(Reader reader) throws IOException {
		// Parse errors propagate to the download code. Listener errors raised inside parse are
		// logged there instead.
		loader.parse(reader, listener);
	}

}
