/*
 * Row builder that keeps the rows array as given and always sets the topic to null.
 */
package com.mellator.android.bbs.ui;

public class PassThroughFilter extends RowBuilder {

	@Override
	public void fillRows(RowsResult result, ReportItem topic, CommentRow[] rows) {
		result.topic = null;
		result.rows = rows;
	}

}
