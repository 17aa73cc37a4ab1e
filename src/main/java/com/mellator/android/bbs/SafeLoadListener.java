/*
 * Adapts a LoadCallback to the download layer's ReaderCallback. Exceptions from the not-modified
 * and date callbacks are logged so that the load goes on. The response reader goes straight to
 * ReportLoader.parse, and its exceptions, I/O or otherwise, are not caught here.
 */
package com.mellator.android.bbs;

import android.util.Log;

import com.mellator.android.download.ReaderCallback;

import java.io.IOException;
import java.io.Reader;

/**
 * {@link LoadCallback} のセーフラッパー。
 * {@link LoadCallback} のコールバック内での例外において、
 * ロード処理を中断せず、リスナで例外をログる。
 */
class SafeLoadListener implements ReaderCallback {
	final ReportLoader loader;
	private final LoadCallback callback;

	public SafeLoadListener(ReportLoader loader, LoadCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void onNotModified() {
		try {
			callback.notModified();
		} catch(Throwable e) {
			Log.w("BBS1", "RLL: ERROR at OnLoadListener#notModified", e);
		}
	}

	@Override
	public void onDate(long date) {
		try {
			callback.onContentDate(date);
		} catch(Throwable e) {
			Log.w("BBS1", "RLL: ERROR at OnLoadListener#handleContentDate", e);
		}
	}

	@Override
	public void onReader(Reader reader) throws IOException {
		loader.parse(reader, callback);
	}

} // SafeLoadListener
