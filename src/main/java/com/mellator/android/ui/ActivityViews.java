/*
 * Groups the list screen's widgets in public fields so they travel as one object.
 * ListModeCheckedListener hands it to the activity's setupViewVisibility whenever the list type
 * changes.
 */
package com.mellator.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

public class ActivityViews {
	public View              loadingView, footer, emptyView, reloadButton, categoryTab, tabMenu;
	public RadioButton       newsModeButton, twitterModeButton;
	public RadioButton       allModeRadio, categoryModeRadio, favoritesModeRadio;
	public ProgressBar       progress;
	public ListView          list;
	public TextView          loadingText, emptyText;
	public Button            refreshButton, abortButton;
}
