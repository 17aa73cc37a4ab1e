/*
 * Fixed layout resource ids, valid only while the compiled resources assign these same numbers.
 */
package com.mellator.android.updatecheck;

public final class LayoutIds {
	public static final int updatechecker_notification;
	public static final int updatechecker_notification_item;
	
	static {
		updatechecker_notification 	=  2130903065;
		updatechecker_notification_item 	=  2130903066;
	}
}
