/*
 * Subclasses write the topic and rows an adapter shows into a RowsResult.
 */
package com.mellator.android.bbs.ui;

public abstract class RowBuilder {
	public abstract void fillRows(RowsResult result, ReportItem topic, CommentRow[] comments);

}
