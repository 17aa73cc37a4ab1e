/*
 * ItemListener that gathers delivered items in arrival order for FeedParser.loadResult, using the
 * announced count only to presize its list.
 */
package com.mellator.android.news;

import java.util.ArrayList;

class ItemCollector implements ItemListener {
	
	private final ArrayList items = new ArrayList();
	private boolean         complete = false;
	private long            size = 0;
	
	@Override
	public void onItemCount (int count) {
		items.ensureCapacity(count);
	}
	
	@Override
	public void onItem (FeedItem item) {
		items.add(item);
	}
	
	public FeedItem[] getItems() {
		return (FeedItem[]) items.toArray(new FeedItem[]{});
	}
	
	public boolean isComplete() {
		return this.complete;
	}
}
