/*
 * Holds a news row's four text views. NewsListAdapter stores it as the row view's tag.
 */
package com.mellator.android.ui;

import android.widget.TextView;

public class NewsItemHolder {
	public TextView title, summary, author, date;
	protected NewsItemHolder() {
		super();
	}
}
