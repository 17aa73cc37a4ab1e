/*
 * Receives each parsed item, the server date, and onComplete, which CheckerCallbackAdapter sends
 * for a not-modified response.
 */
package com.mellator.android.updatecheck;

/** XMLをパースする際に利用 */
public interface UpdateListener {
	public void onItem(UpdatesItem item);
	public void onComplete();
	public void onDate(long date);
}
