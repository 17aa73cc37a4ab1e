/*
 * Groups widget update requests: scheduleUpdate records the time, and run sends one update
 * broadcast once the latest request is at least a second old. A stop request makes run send any
 * pending update at once and then exit.
 */
package com.mellator.android.ui;

import android.content.Context;
import android.content.Intent;

public class WidgetUpdateThread extends Thread {
	private final Context context;
	private volatile boolean stopRequested = false;
	private volatile long pendingUpdateTime = 0;

	public WidgetUpdateThread(Context context) {
		this.context = context;
	}

	private void sendWidgetUpdate() {
		final Intent updateIntent = new Intent(WidgetIntents.getUpdateAction(context));
		updateIntent.putExtra("com.mellator.android.blogreader.WidgetClass", 0);
		context.sendBroadcast(updateIntent);
		pendingUpdateTime = 0;
	}

	public synchronized void requestStop() {
		stopRequested = true;
		notifyAll();
	}

	public synchronized void scheduleUpdate() {
		pendingUpdateTime = System.currentTimeMillis();
		notifyAll();
	}

	/**
	 * Being synchronized is safe because wait releases the monitor, which lets scheduleUpdate and
	 * requestStop run.
	 */
	@Override
	public synchronized void run() {
		while (!stopRequested) {
			try {
				wait(1000);
			} catch (InterruptedException ie) {
				// do nothing
			}
			// A request at 5000 ms is skipped on a check at 5400 and sent at 6000 or later; each
			// new request moves the time forward.
			if (   (pendingUpdateTime != 0)
				&& (stopRequested || (pendingUpdateTime <= System.currentTimeMillis() - 1000))
			) {
				sendWidgetUpdate();
			}
		}
	}

}
