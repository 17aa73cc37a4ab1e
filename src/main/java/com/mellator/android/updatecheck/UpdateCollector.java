/*
 * Gathers what one fetch reports: items in arrival order, the server date, and a not-modified flag
 * set by onComplete. CheckerCallbackAdapter calls onComplete only for a 304, so here the flag
 * means not modified rather than done.
 */
package com.mellator.android.updatecheck;

import java.util.ArrayList;

class UpdateCollector implements UpdateListener {

	final UpdateChecker owner;
	private final ArrayList<UpdatesItem> items;
	private boolean notModified;
	private long serverDate;

	UpdateCollector(UpdateChecker owner) {
		this.owner = owner;
		items = new ArrayList<UpdatesItem>();
		notModified = false;
		serverDate = 0L;
	}

	public void onDate(long date) {
		serverDate = date;
	}

	public void onItem(UpdatesItem item) {
		this.items.add(item);
	}

	public UpdatesItem[] getItems() {
		return items.toArray(new UpdatesItem[0]);
	}

	public boolean isNotModified() {
		return notModified;
	}

	public long getServerDate() {
		return serverDate;
	}

	@Override
	public void onComplete() {
		this.notModified = true;
	}

}
