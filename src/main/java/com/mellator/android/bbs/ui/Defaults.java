/*
 * Holds EMPTY_TOKEN, which is null; ActivityLoadCallback passes it as the report store key for
 * ordinary boards.
 */
package com.mellator.android.bbs.ui;

public class Defaults {
	public static final String EMPTY_TOKEN = null;
}
