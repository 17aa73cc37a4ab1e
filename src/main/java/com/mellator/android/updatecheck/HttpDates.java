/*
 * Holds a shared RFC 1123 formatter fixed to GMT, used both to write If-Modified-Since headers and
 * to parse response Date headers; Locale.US keeps day and month names in English whatever the
 * device language.
 */
package com.mellator.android.updatecheck;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDates {
	/** GMT タイムゾーン */
	public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
	/** DATEヘッダの日付書式(RFC1123) */
	public static final SimpleDateFormat HTTP_DATE_FORMAT;
	static {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(GMT_ZONE);
		HTTP_DATE_FORMAT = sdf;
	}
}
