package com.mellator.android.bbs.ui;

import java.util.ArrayList;

/**
 * A null creator id passes everything. Otherwise the topic and the rows are kept only if their
 * authorId matches.
 */
public class BoardNameFilter extends RowBuilder {
	private final String creatorId;

	public BoardNameFilter(String creatorId) {
		this.creatorId = creatorId;
	}

	@Override
	public void fillRows(RowsResult result, ReportItem topic, CommentRow[] rows) {
		if (this.creatorId == null) {
			result.topic = topic;
			result.rows = rows;
		} else {
			if (this.creatorId.equals(topic.authorId)) {
				result.topic = topic;
			} else {
				result.topic = null;
			}
			// A null rows array stays null rather than becoming empty.
			if (rows != null) {
				ArrayList<CommentRow> list = new ArrayList<CommentRow>();
				for (CommentRow row: rows) {
					if (this.creatorId.equals(row.authorId)) {
						list.add(row);
					}
				}
				result.rows = list.toArray(new CommentRow[0]);
			} else {
				result.rows = null;
			}
		}
	}
}
