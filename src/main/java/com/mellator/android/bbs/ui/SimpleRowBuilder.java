/*
 * Passes the topic and comments through unchanged, so the adapter shares the caller's array.
 */
package com.mellator.android.bbs.ui;

public class SimpleRowBuilder extends RowBuilder {

	@Override
	public void fillRows(final RowsResult result, final ReportItem topic,
			final CommentRow[] comments) {
		result.topic = topic;
		result.rows = comments;

	}

}
