/*
 * Fixed string resource ids, valid only while the compiled resources assign these same numbers;
 * update_check_url is read by CheckerService and date_format by UpdatesAdapter.
 */
package com.mellator.android.updatecheck;

public final class StringIds {
	public static final int app_name;
	public static final int details_title;
	public static final int message;
	public static final int title;
	public static final int date_format;
	/** The update list's address, pinned in res/values/updatecheck.xml. */
	public static final int update_check_url;
	
	static {
		app_name  =  2131099648;
		details_title  =  2131099651;
		message  =  2131099650;
		title  =  2131099649;
		date_format 	=  2131099652;
		update_check_url  =  2131099849;
	}
}
