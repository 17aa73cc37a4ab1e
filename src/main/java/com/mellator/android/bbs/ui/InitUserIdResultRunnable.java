/*
 * Carries the user id outcome from InitUserIdTask's thread to the handler's thread, where run
 * passes it to onInitializeEnd.
 */
package com.mellator.android.bbs.ui;

class InitUserIdResultRunnable implements Runnable {
	final InitUserIdTask task;
	private final BaseInitActivity activity;
	private final boolean success;

	InitUserIdResultRunnable(InitUserIdTask task, BaseInitActivity activity,
			boolean success) {
		this.task = task;
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void run() {
		this.activity.onInitializeEnd(this.success);
	}
}
