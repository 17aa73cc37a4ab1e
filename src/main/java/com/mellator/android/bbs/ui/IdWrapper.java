/*
 * Returns the id as ID[id]; a null id gives ID[null].
 */
package com.mellator.android.bbs.ui;

public class IdWrapper {

	public static String wrap(String id) {
		StringBuffer buf = new StringBuffer();
		buf.append("ID[");
		buf.append(id);
		buf.append("]");
        return buf.toString();
	}
}
