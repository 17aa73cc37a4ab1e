package com.mellator.android.ui;

import android.widget.CompoundButton;

/**
 * Listener tied to one list type. When its button becomes checked, it saves the scroll position,
 * switches the activity's list type, updates view visibility and reloads local items.
 */
class ListModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final BaseListActivity activity;
	private final ActivityViews views;
	private final int mode;
	public ListModeCheckedListener(BaseListActivity act, int listType, ActivityViews views) {
		activity = act;
		this.views = views;
		mode = listType;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The callback also fires for the button being unchecked; ignoring that case keeps one
		// switch down to one reload.
		if (isChecked) {
			activity.saveScrollPosition();
			activity.listType = mode;
			activity.setupViewVisibility(views);
			activity.loadLocalItems(true, null);
		}
	}
}
