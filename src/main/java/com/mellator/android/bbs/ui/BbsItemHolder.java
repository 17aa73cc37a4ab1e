/*
 * Holds the five text views of one item row, kept in the row view's tag.
 */
package com.mellator.android.bbs.ui;

import android.widget.TextView;

public class BbsItemHolder {
	public TextView number;
	public TextView title;
	public TextView author;
	public TextView authorName;
	public TextView date;
}
