/*
 * Runnable that shows the error of a failed tweet load in the activity's dialog when the handler
 * it was posted to runs it.
 */
package com.mellator.android.ui;

class TwitterErrorPoster implements Runnable {
	final WebTwitterLoadCallback owner;
	private final BaseWebActivity activity;
	TwitterErrorPoster(
		final WebTwitterLoadCallback owner,
		final BaseWebActivity activity,
		final Throwable error
		) {
		this.owner = owner;
		this.activity = activity;
		this.error = error;
	}

	private final Throwable error;

	@Override
	public void run() {
		activity.showErrorDialog(error);
	}
}
