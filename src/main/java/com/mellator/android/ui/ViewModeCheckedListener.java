package com.mellator.android.ui;

import android.widget.CompoundButton;

/**
 * Listener tied to one media type. When its button becomes checked, it saves the scroll position,
 * sets the activity's media type, stores it in preferences and reloads local items.
 */
public class ViewModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final BaseListActivity activity;
	private final int mode;
	public ViewModeCheckedListener(BaseListActivity act, int mediaType) {
		activity = act;
		mode = mediaType;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The callback also fires when a button is unchecked; only the checked one acts.
		if (isChecked) {
			activity.saveScrollPosition();
			activity.mediaType = mode;
			AppPrefs.setLastMediaType(activity, activity.mediaType);
			activity.loadLocalItems(true, null);
		}
	}
}
