/*
 * Bridges a download to ThreadListLoader. Not-modified and content-date notices go straight to the
 * listener, with any exception logged. The response reader is handed to loader.parse with the same
 * listener, and exceptions from parse propagate out of onReader.
 */
package com.mellator.android.bbs;

import android.util.Log;

import com.mellator.android.download.ReaderCallback;

import java.io.IOException;
import java.io.Reader;

/**
 * ダウンロード処理を受け取り、BBSのスレッド一覧を構成するコールバック。
 */
class ThreadListCallback implements ReaderCallback {
	final ThreadListLoader loader;
	private final ThreadListListener listener;
	
	public ThreadListCallback(ThreadListLoader loader, ThreadListListener listener) {
		this.loader = loader;
		this.listener = listener;
	}
	

	@Override
	public void onNotModified() {
		try{
			listener.onNotModified();
		} catch(Throwable th) {
			Log.w("BBS1", "ERROR at OnLoadListener#notModified", th);
		}
	}

	@Override
	public void onDate(long ts) {
		try {
			listener.onContentDate(ts);
		} catch(Throwable th) {
			Log.w("BBS1", "ERROR at OnLoadListener#handleContentDate", th);
		}
	}

	@Override
	public void onReader(Reader reader) throws IOException {
		loader.parse(reader, listener);
	}

}
