/*
 * Runs a FeedParser on the AsyncTaskThread base and returns its FeedResult. setForce must come
 * before execution because the flag is copied into the parser's cache-only mode only when loadFeed
 * builds it. abort cancels that parser, which makes a parse in progress stop with
 * CancellationException.
 */
package com.mellator.android.news;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.mellator.android.download.AsyncTaskThread;

/**
 * フィードのロードを実行するタスクです。
 * <p />
 * フィードのロードを実行し、{@link FeedItem}のリストをスレッドセーブ状態にして{@link FeedResult}に格納し返します。
 * 
 * @hide
 */
public class FeedLoadTask extends AsyncTaskThread {

	private final Context context;

	private final String  fileName;
	private boolean       force  = false; // reuse cache
	private FeedParser    loader = null;
	private boolean       aborted = false;
	
	public FeedLoadTask (Context context, String url, String cacheFileName) {
		super(url);
		this.context  = context;
		this.fileName = cacheFileName;
	}
	public void setForce (boolean force) {
		this.force = force;
	}
	
	@Override
	public boolean isReady() {
		// True only once abort has run, whether or not the load finished.
		return aborted;
	}
	
	@Override
	protected Object doInBackground() throws IOException, XmlPullParserException {
		return loadFeed();
	}
	
	protected FeedResult loadFeed() throws IOException, XmlPullParserException {
		loader = new FeedParser(context, name, fileName);
		loader.setCacheOnly(force);
		return loader.loadResult();
	}

	public void abort() {
		try {
			if (loader != null) {
				loader.cancel();
			}
		} catch (Exception ignored) {}
		aborted = true;
	}
	
}
