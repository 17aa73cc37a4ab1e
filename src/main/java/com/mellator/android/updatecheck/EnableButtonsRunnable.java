/*
 * Posted by NotificationActivity to set its buttonsEnabled flag and enable the two standard dialog
 * buttons; each lookup has its own try, so one missing button does not stop the other.
 */
package com.mellator.android.updatecheck;

class EnableButtonsRunnable implements Runnable {
	final NotificationActivity activity;
	
	EnableButtonsRunnable(NotificationActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.buttonsEnabled = true;
		try {
			activity.findViewById(android.R.id.button1).setEnabled(true);
		} catch( Exception e){
		}
		try {
			activity.findViewById(android.R.id.button2).setEnabled(true);
		} catch( Exception e){
		}
	}
}
