/*
 * Runs one comment load on its own thread and reports results and failures to a
 * CommentThreadListener. Loader events reach the listener through an adapter that holds this
 * thread. Any exception thrown by load is logged and passed to onError.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;

public class CommentLoaderThread extends Thread {
	private CommentLoader loader;
	/**
	 * Built with this, so the adapter can reach listener and notifyEnd.
	 */
	private CommentLoadListener adapter = new CommentLoaderAdapter(this);
	private boolean cancelled = false;
	CommentThreadListener listener;

	/**
	 * @param url complete URL
	 */
	public CommentLoaderThread(final String url) {
		loader = new CommentLoader(url);
	}

	private void notifyError(Throwable error) {
		try {
			if (listener != null) listener.onError(this, error);
		} catch (Throwable e) {
			Log.w("BBS1", "CLDT: ERROR at listener.onError()", e);
		}
	}

	final void notifyEnd() {
		try {
			if (listener != null) listener.onEnd(this);
		} catch (Throwable e) {
			Log.w("BBS1", "CLDT: ERROR at listener.onEnd()", e);
		}
	}

	/**
	 * Aborts the loader first, ignoring its errors, then sets the flag that isCancelled reports.
	 */
	public void cancel() {
		try {
			loader.cancel();
		} catch (Exception e) {
			;
		}

		cancelled = true;
	}

	/**
	 * @param lastModified if-modified-since
	 */
	public void setLastModified(long lastModified) {
		loader.setLastModified(lastModified);
	}

	/**
	 * Read by the adapter and notifyError at each event, so a listener set after start misses
	 * earlier events.
	 */
	public void setListener(CommentThreadListener listener) {
		this.listener = listener;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		try {
			loader.load(adapter);
		} catch (ServiceException e) {
			Log.i("BBS1", "CLDT: Service error", e);
			notifyError(e);
		} catch (IOException e) {
			Log.i("BBS1", "CLDT: I/O error", e);
			notifyError(e);
		} catch (Throwable e) {
			Log.e("BBS1", "CLDT: ERROR", e);
			notifyError(e);
		}
	}

}
