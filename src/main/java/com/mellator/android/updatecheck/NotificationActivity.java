/*
 * Shows the update items passed in by CheckerService with two buttons: one views a market: details
 * URI for this package, the other closes the screen. onCreate reads the items from the intent
 * extra, wires the listeners and list adapter, and schedules EnableButtonsRunnable half a second
 * later; until it runs, the back key is swallowed.
 */
package com.mellator.android.updatecheck;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ListView;

public class NotificationActivity extends Activity {
	/**
	 * Extra key that CheckerService uses to send the items and onCreate uses to read them.
	 */
	static final String UPDATES_EXTRA = NotificationActivity.class.getPackage().getName()
		+ NotificationActivity.class.getName() + ".UPDATES";
	
	private UpdatesItem[] items;
	private Handler handler;

	private Runnable enableButtons = new EnableButtonsRunnable(this);
	/**
	 * Set to true only by EnableButtonsRunnable; read by onKeyDown.
	 */
	boolean buttonsEnabled = false;
	
	protected void openMarket() {
		String packageName = getPackageName();
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();
		setContentView(LayoutIds.updatechecker_notification);

		Intent intent = getIntent();
		
		// The extra must hold an UpdatesItemList; it is rebuilt through UpdatesItemList.CREATOR.
		UpdatesItemList list = intent.getParcelableExtra(UPDATES_EXTRA);
		items = list.toArray(new UpdatesItem[0]);
		
		// ボタンの登録
		findViewById(ViewIds.yes).setOnClickListener(new YesClickListener(this));
		findViewById(ViewIds.no).setOnClickListener(new NoClickListener(this));
		((ListView)findViewById(ViewIds.details)).setAdapter(new UpdatesAdapter(this, items));
		this.handler.postDelayed(enableButtons, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if( buttonsEnabled )
				finish();
			// Back is consumed either way, so it never reaches the default handling; it finishes
			// the activity only once the delay has passed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
