/*
 * Selects the topic and the comment rows in an inclusive index range, where 0 means the topic and
 * n means rows[n-1].
 */
package com.mellator.android.bbs.ui;

import java.util.ArrayList;
import java.util.List;

public class RangeFilter extends RowBuilder {
	private int start;
	private int end;

	/**
	 * last <= 0 selects the single index first. Otherwise the bounds are ordered, so (5, 2) becomes
	 * 2..5.
	 */
	public RangeFilter(int first, int last) {
		this.start = 0;
		this.end = 0;
		if (last <= 0) {
			this.start = first;
			this.end = first;
		} else {
			this.start = Math.min(first, last);
			this.end = Math.max(first, last);
		}
	}

	@SuppressWarnings("null")
	@Override
	public void fillRows(RowsResult result, ReportItem topic, CommentRow[] rows) {
		// end is 0 only for RangeFilter(0, last <= 0), which yields just the topic and no rows.
		if (this.end == 0) {
			if (this.start == 0) {
				result.topic = topic;
				result.rows = null;
			} else {
				result.topic = null;
				result.rows = new CommentRow[]{rows[this.start-1]};
			}
		} else {
			result.topic = null;
			List<CommentRow> list = null;
			// For example, RangeFilter(5, 2) with 3 rows adds rows[1] and rows[2], then stops at
			// index 4; the topic stays null because 0 is outside 2..5.
			for (int i = this.start; i <= this.end; i++) {
				if (i == 0) {
					result.topic = topic;
					continue;
				}
				if (rows == null || i-1 >= rows.length) break;
				if (list == null) list = new ArrayList<CommentRow>();
				list.add(rows[i-1]);
			}
			if (list != null) {
				if (list.size() == 0) {
					result.rows = null;
				} else {
					result.rows = list.toArray(new CommentRow[0]);
				}

			} else {
				result.rows = null;
			}
		}
	}
}
