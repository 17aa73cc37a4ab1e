/*
 * Forwards each list-item click to the activity's onListItemClick, passing the adapter view, row
 * view, position and id unchanged.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.AdapterView;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
  final TopicListActivity activity;

  TopicItemClickListener(TopicListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View convertView, int position, long id) {
    this.activity.onListItemClick(adapterView, convertView, position, id);
  }
}
