/*
 * Runs a NewsLoader for one feed on the AsyncTaskThread base and returns its NewsResult. setForce
 * must be called before the task runs, since loadFeed reads the flag only when it builds the
 * loader, and abort cancels whichever loader exists at that moment.
 */
package com.mellator.android.news;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.mellator.android.download.AsyncTaskThread;

public class AltFeedLoadTask extends AsyncTaskThread {

	private final Context context;

	private final String  cacheName;
	private boolean       force  = false;
	private NewsLoader    loader;
	private boolean       aborted = false;
	
	public AltFeedLoadTask (Context context, String url, String cacheFileName) {
		super(url);
		this.context  = context;
		this.cacheName = cacheFileName;
	}
	public void setForce (boolean force) {
		this.force = force;
	}
	
	@Override
	public boolean isReady() {
		// Reports true only after abort has run, so it says nothing about whether loading
		// finished.
		return aborted;
	}
	
	@Override
	protected Object doInBackground() throws IOException, XmlPullParserException {
		return loadFeed();
	}
	
	protected NewsResult loadFeed() throws IOException, XmlPullParserException {
		loader = new NewsLoader(context, name, cacheName);
		loader.setOfflineMode(force);
		return loader.fetchItems();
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
