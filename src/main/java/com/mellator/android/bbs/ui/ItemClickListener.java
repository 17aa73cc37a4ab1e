/*
 * List item click handler that forwards every argument unchanged to owner.onListItemClick.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	ItemClickListener(CommentListActivity owner) {
        this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.owner.onListItemClick(parent, view, position, id);
	}

    final CommentListActivity owner;
}
