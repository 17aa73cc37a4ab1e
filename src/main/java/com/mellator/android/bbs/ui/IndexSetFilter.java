/*
 * Picks the topic and the comment rows named by a set of indices, where 0 is the topic and n is
 * rows[n-1]. Duplicates collapse in the TreeSet, and the indices are visited in ascending order.
 */
package com.mellator.android.bbs.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class IndexSetFilter extends RowBuilder {
	private final TreeSet indices;

	public IndexSetFilter(int[] indices) {
		this.indices = new TreeSet();
		int count = indices.length;
		for (int i = 0; i < count; i++) {
			this.indices.add(indices[i]);
		}
	}

	@SuppressWarnings("null")
	@Override
	public void fillRows(RowsResult result, ReportItem topic, CommentRow[] rows) {
		if (this.indices != null) {
			result.topic = null;
			List<CommentRow> list = null;
			for (Object o: this.indices) {
				int i = ((Integer) o).intValue();
				if (i == 0) {
					result.topic = topic;
					continue;
				}
				// Because the indices ascend, the first one past the end stops the loop: {0, 2, 5}
				// with 3 rows gives the topic and rows[1] only.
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
		} else {
			result.topic = topic;
			result.rows = null;
		}
	}
}
