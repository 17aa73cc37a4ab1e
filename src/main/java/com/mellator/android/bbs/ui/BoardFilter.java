/*
 * A Filter that ignores the constraint and reports only how many names the catalog holds (0 when
 * names is null), with no values. publishResults does nothing.
 */
package com.mellator.android.bbs.ui;

import android.widget.Filter;

class BoardFilter extends Filter {
	final UserNameAdapter catalog;

	BoardFilter(final UserNameAdapter catalog) {
		this.catalog = catalog;
	}

	@Override
	protected FilterResults performFiltering(final CharSequence constraint) {
		final String[] values = catalog.names;
		final FilterResults results = new FilterResults();
		results.count = values == null ? 0 : values.length;
		results.values = null;
		return results;
	}

	@Override
	protected void publishResults(final CharSequence constraint,
			final FilterResults results) {
	}
}
