/*
 * Outcome of one fetch: either notModified is true, or serverDate and items carry the response.
 */
package com.mellator.android.updatecheck;

public class UpdateResult {
	public boolean notModified;
	public long serverDate;
	public volatile UpdatesItem[] items;
	
	public UpdateResult(){
		notModified = false;
		serverDate = 0L;
	}
}
