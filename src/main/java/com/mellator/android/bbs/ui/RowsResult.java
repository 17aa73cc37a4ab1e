/*
 * Output slots filled by RowBuilder.fillRows and read by rebuildRows.
 */
package com.mellator.android.bbs.ui;

public class RowsResult {
	public ReportItem topic;
	public CommentRow[] rows;
}
