/*
 * Click listener that calls the activity's openMarket, which views a market: details URI for this
 * package.
 */
package com.mellator.android.updatecheck;

import android.view.View;

class YesClickListener implements android.view.View.OnClickListener {
	final NotificationActivity activity;
	
	YesClickListener(NotificationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openMarket();
	}
}
