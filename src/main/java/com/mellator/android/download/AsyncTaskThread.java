/*
 * Runs one subclass-defined job on its own thread and reports the outcome to an optional
 * TaskListener.
 */
package com.mellator.android.download;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AsyncTaskThread extends Thread {
	
	protected String name = null;
	
	private TaskListener listener =  null;
	
	/**
	 * super() leaves the Thread's own name at its default; the given name is kept only in the name
	 * field.
	 */
	public AsyncTaskThread(String name) {
		super();
		this.name = name;
	}
	
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
		
	public abstract boolean isReady();
	
	protected abstract Object doInBackground() throws IOException, XmlPullParserException;
	
	/**
	 * onComplete follows every run, with a null result when doInBackground threw, so a failure
	 * reaches the listener as onFailure and then onComplete. Exceptions thrown by the listener are
	 * logged and never leave run.
	 */
	@Override
	public void run() {
		
		Object result = null;
		
		try {
			result = doInBackground();

		} catch (Throwable error) {

			Log.e(NetLibLog.tag, "DT.doInBackground: ERROR", error);

			if (listener != null) {
				try {
					listener.onFailure(AsyncTaskThread.this, error);
				} catch (Exception xt) {
					Log.w(NetLibLog.tag, "DT.doInBackground: ERROR at listener.onError().", xt);
				}
			}
		}
		
		try {
			if (listener != null) 
				listener.onComplete(AsyncTaskThread.this, result);
		} catch (Exception xt) {

			Log.w(NetLibLog.tag, "DT.onPostExecute: ERROR: " + xt.toString(), xt);
		}
	}
}
