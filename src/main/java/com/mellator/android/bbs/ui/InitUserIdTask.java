/*
 * Fetches the user id off the main thread and posts whether it succeeded back through the
 * activity's handler.
 */
package com.mellator.android.bbs.ui;

import android.util.Log;

import com.mellator.android.bbs.UserIdProvider;

class InitUserIdTask implements Runnable {
	final BaseInitActivity owner;
	private final BaseInitActivity activity;

	InitUserIdTask(BaseInitActivity owner, BaseInitActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		String userId = null;
		try {
			userId = UserIdProvider.getUserId(this.activity
					.getApplicationContext());
		} catch (Throwable e) {
			Log.e("hcbbs.ui", "TS#initUserId: ERROR at UserIDgen", e);
		}
		// Success needs a non-empty id; a null id or a thrown error counts as failure, and the
		// result is posted either way, so onInitializeEnd is always reached.
		boolean success = (userId != null) && (userId.length() > 0);
		activity.handler.post(new InitUserIdResultRunnable(this,
				this.activity, success));
	}
}
