/*
 * Click listener that just finishes the NotificationActivity it was built for.
 */
package com.mellator.android.updatecheck;

import android.view.View;

class NoClickListener implements android.view.View.OnClickListener {
	final NotificationActivity activity;
	
	NoClickListener(NotificationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
