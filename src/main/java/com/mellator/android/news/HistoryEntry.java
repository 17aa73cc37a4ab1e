/*
 * One visited URL with its time, stored as a line of time, tab, URL; equality and hash use the URL
 * alone, so a set keeps one entry per URL.
 */
package com.mellator.android.news;

public class HistoryEntry {

	public String url;
	public long   time;
	
	public HistoryEntry() {
		// noop
	}
	
	public HistoryEntry (String url, long time) {
		this.url  = url;
		this.time = time;
	}
	
	public static HistoryEntry parse (String str) {
		HistoryEntry entry = new HistoryEntry();
		String[] columns = str.split("\t");
		if (columns.length != 2) {
			throw new RuntimeException("Invalid column number");
		}
		entry.url  = columns[1];
		entry.time = Long.valueOf(columns[0]);
		return entry;
	}
	
	@Override
	public boolean equals (Object obj) {
		if (obj == null) { return false; }
		if (!(obj instanceof HistoryEntry)) { return false; }
		HistoryEntry that = (HistoryEntry) obj;
		if (this.url == null) {
			if (that.url == null) { return true; }
		} else {
			return this.url.equals(that.url);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.url == null ? 0 : url.hashCode();
	}
	
	@Override
	public String toString () {
		StringBuffer str = new StringBuffer();
		str.append(time).append('\t').append(url);
		return str.toString();
	}
	
}
