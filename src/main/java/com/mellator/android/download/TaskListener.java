/*
 * Gets AsyncTaskThread's outcome: onFailure when its job throws, then onComplete after every run.
 */
package com.mellator.android.download;

public interface TaskListener {
	void onComplete(AsyncTaskThread task, Object result);
	
	void onFailure(AsyncTaskThread task, Throwable error);
}
