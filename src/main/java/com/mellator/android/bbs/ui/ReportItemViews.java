/*
 * Cached child views of a full topic row, stored in the row's tag by ReportListAdapter.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class ReportItemViews {
	public TextView titleText;

	public TextView creatorNameText;

	public View iconView;

	public CheckBox checkBox;
}
