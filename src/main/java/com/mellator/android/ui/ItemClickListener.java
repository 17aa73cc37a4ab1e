package com.mellator.android.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes each list row click, with all four arguments unchanged, to the activity's
 * handleItemClick, so row handling stays in the activity.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	final BaseListActivity activity;

	protected ItemClickListener(BaseListActivity act) {
		super();
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		activity.handleItemClick(av, v, position, id);
	}

}
