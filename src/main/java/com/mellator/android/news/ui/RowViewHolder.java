/*
 * Holds a row's three TextViews so recycled rows need no fresh view lookups.
 */
package com.mellator.android.news.ui;

import android.widget.TextView;

public class RowViewHolder {
	public TextView title;

	public TextView subtitle;

	public TextView dateView;

	protected RowViewHolder() {
	}
}
