package com.mellator.android.ui;

import android.widget.CompoundButton;

class ListModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final BaseListActivity activity;
	private final ActivityViews adapterHolder;
	private final int mode;
	public ListModeCheckedListener(BaseListActivity act, int v, ActivityViews h) {
		activity = act;
		adapterHolder = h;
		mode = v;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button becoming checked acts. The scroll position is saved before listType
		// changes, so it belongs to the list being left.
		if (isChecked) {
			activity.saveScrollPosition();
			activity.listType = mode;
			activity.setupViewVisibility(adapterHolder);
			activity.loadLocalItems(true, null);
		}
	}
}
