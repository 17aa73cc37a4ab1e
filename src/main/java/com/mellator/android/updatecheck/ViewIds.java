/*
 * Fixed view ids for the notification layout and its rows, valid only while the compiled resources
 * assign these same numbers.
 */
package com.mellator.android.updatecheck;

public final class ViewIds {
	public static final int description;
	public static final int details;
	public static final int header;
	public static final int no;
	public static final int yes;
	
	static {
		description  =  2131427357;
		details  =  2131427411;
		header  =  2131427414;
		no  =  2131427413;
		yes  =  2131427412;
	}
}
