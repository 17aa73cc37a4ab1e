/*
 * Runs one ThreadListLoader load on its own thread and forwards progress to a
 * ThreadListTaskListener through a ThreadListAdapter, which reads the package-private listener
 * field. Success ends with onEnd when the adapter receives the loader's end; any exception from
 * load ends with onError instead. setListener and setIfModifiedSince belong before start.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;

/**
 * APIからスレッドリストを取得します。
 */
public class ThreadListTask extends Thread{
	
	private ThreadListLoader loader;
	ThreadListTaskListener listener;
	private ThreadListListener adapter = new ThreadListAdapter(this);
	private boolean cancelled = false;
	
	/**
	 * @param url リクエストするAPIのURL。
	 */
	public ThreadListTask(String url) {
		this.loader = new ThreadListLoader(url);
	}
	
	/** listener#onErrorをコールします。 */
	private void notifyError(Throwable error) {
		if (listener != null) {
			try {
				listener.onError(this, error);
			} catch(Throwable th) {
				Log.w("BBS1", "TLDT: ERROR at listener.onError()", th);
			}
		}
	}
	
	/** listener#onEndをコールします。 */
	final void notifyEnd() {
		if (listener != null) {
			try {
				listener.onEnd(this);
			} catch(Throwable th) {
				Log.w("BBS1", "TLDT: ERROR at listener.onEnd()", th);
			}
		}
	}
	
	/**
	 * API通信をキャンセルします。
	 * キャンセルすると通信が終了するか、通信処理でI/Oによるブロックが発生します。
	 * I/Oブロックが発生したときは、中断して次の処理に移ってください。
	 */
	public void cancel() {
		try { loader.cancel(); } catch(Exception ignored) {}
		cancelled = true;
	}
	
	/**
	 * 前回の読み込み日時を設定します。このメソッドで日時を設定すると、
	 * 内容が未変更だった場合に未変更通知(ThreadListTaskListener#onNotModified)を受け取ります。
	 * @param ms 前回読み込み時間を表す、unix時間(ミリ秒)
	 */
	public void setIfModifiedSince(long ms) {
		loader.setIfModifiedSince(ms);
	}
	
	/**
	 * 掲示板APIの通信進捗を受け取るリスナーを設定します。
	 */
	public void setListener(ThreadListTaskListener listener) {
		this.listener = listener;
	}
	
	/** cancel()によって通信処理が中断されたかを確認します。 */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Threadから継承したrunメソッドの実装です。
	 * 直接呼び出さず、startによる呼び出しを行ってください。
	 */
	@Override
	public void run() {
		// load blocks this thread for the whole download and parse.
		try {
			loader.load(adapter);
		} catch (ServiceException ex) {
			Log.i("BBS1", "TLDT: Service error", ex);
			notifyError(ex);
		} catch (IOException ex) {
			Log.i("BBS1", "TLDT: I/O error", ex);
			notifyError(ex);
		} catch (Throwable ex) {
			Log.e("BBS1", "TLDT: ERROR", ex);
			notifyError(ex);
		}
	}
}
