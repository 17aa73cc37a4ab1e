/*
 * Runs one BBS article load on its own thread: run hands a CallbackForwarder to ReportLoader.load,
 * and the forwarder relays each loader event to the ReportListListener in the package-visible
 * listener field. The forwarder reads that field at every event, so setListener belongs before
 * start. An exception from the load is logged and passed to onError. Exceptions thrown by the
 * listener's onError and onEnd are logged and dropped, so they never leave the thread.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;

/**
 * BBS記事スレッドロード処理のクラス。
 * {@link #setListener(ReportListListener)}でリスナ({@link ReportListListener}を設定し、
 * {@link #start()}して記事ロードスレッド動作を開始する。
 * 
 * @see {@link #start()}
 * @see {@link #setListener(ReportListListener)}
 */
public class BbsLoadThread extends Thread {
	private ReportLoader loader;
	private LoadCallback callback = new CallbackForwarder(this);
	ReportListListener listener;
	private boolean cancelled = false;

	public BbsLoadThread(String rawUrl) {
		this.loader = new ReportLoader(rawUrl);
	}

	private void reportError(Throwable e) {
		if(listener != null)
			try {
				this.listener.onError(this, e);
			} catch(Throwable th) {
				Log.w("BBS1", "RLLT: ERROR at listener.onError()", th);
			}		
	}

	final void reportEnd() {
		if(listener != null)
			try { this.listener.onEnd(this); } catch(Throwable e) { Log.w("BBS1","RLLT: ERROR at listener.onEnd()", e); }
	}

	/**
	 * スレッド動作をキャンセルする。
	 */
	public void cancel() {
		try {
			loader.cancel();
		} catch(Exception ignored) {
			// do nothing.
		}
		// The flag is set even when loader.cancel throws, because that exception is swallowed
		// above; isCancelled reports only this flag.
		cancelled = true;
	}

	/**
	 * スレッド動作をキャンセルされたかどうかを調べる。
	 * @return {@link #cancel()}されたばあは true、そうでないばあは false を返す
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * スレッドの動作中の各種通知を受け取るリスナをセットする。
	 * @param listener リスナ
	 */
	public void setListener(ReportListListener listener) {
		this.listener = listener;
	}

	/**
	 * スレッドの動作を開始する。
	 */
	@Override public void run() {
		try {
			// The listener's onEnd is reached only if the loader calls the callback's onEnd; run
			// itself never calls reportEnd.
			loader.load(this.callback);
		} catch(ServiceException s) {
			Log.i("BBS1", "RLLT: Service error", s);
			reportError(s);
		} catch(IOException e) {
			Log.i("BBS1", "RLLT: I/O error", e);
			reportError(e);
		} catch(Throwable t) {
			Log.e("BBS1", "RLLT: ERROR", t);
			reportError(t);
		}
	} // run



} // class BbsLoadThread
