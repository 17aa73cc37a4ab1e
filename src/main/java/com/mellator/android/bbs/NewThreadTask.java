/*
 * Runs a NewThreadLoader post on its own thread and reports the outcome to the listener: onEnd
 * with the result on success, otherwise onError with the exception. setParams and setListener
 * belong before start, because the post and the callbacks use whatever is set when run executes.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * 非同期実行される、新規スレ投稿の実装クラス。
 */
public class NewThreadTask extends Thread {
	
	private NewThreadListener listener;
	private boolean cancelled = false;
	private final NewThreadLoader loader;
	
	public NewThreadTask(Context context, String url) {
		this.loader = new NewThreadLoader(context, url);
	}
	
	/** listener#onEndをコールします。 */
	private void notifyEnd(NewThreadResult result) {
		if (listener != null) {
			try {
				listener.onEnd(this, result);
			} catch(Throwable th) {
				Log.w("BBS1", "TCCT: ERROR at listener.onEnd()", th);
			}
		}
	}
	
	/** listener#onErrorをコールします。 */
	private void notifyError(Throwable error) {
		if (listener != null) {
			try {
				listener.onError(this, error);
			} catch(Throwable th) {
				Log.w("BBS1", "TCCT: ERROR at listener.onError()", th);
			}
		}
	}
	
	/**
	 * パラメータを設定します。
	 * 
	 * <dl>
	 * <dt>paramの内容</dt>
	 * <dd>ユーザーID、名前、スレのタイトル、本文。</dd>
	 * </dl>
	 * @param param
	 */
	public void setParams(NewThreadParams param) {
		loader.setParams(param);
	}
	
	/**
	 * 新規スレ投稿の進捗通知を受け取るリスナーを設定します。
	 */
	public void setListener(NewThreadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * runメソッドの実装です。
	 */
	@Override
	public void run() {
		Log.d("BBS1", "TCCT: start");
		// When a listener is set, each run delivers exactly one of onEnd or onError.
		try {
			NewThreadResult result = loader.execute();
			notifyEnd(result);
		} catch (ServiceException ex) {
			Log.i("BBS1", "TCCT: Service error", ex);
			notifyError(ex);
		} catch (IOException ex) {
			Log.i("BBS1", "TCCT: I/O error", ex);
			notifyError(ex);
		} catch (Throwable ex) {
			Log.e("BBS1", "TCCT: ERROR", ex);
			notifyError(ex);
		}
		Log.d("BBS1", "TCCT: end");
	}
}
