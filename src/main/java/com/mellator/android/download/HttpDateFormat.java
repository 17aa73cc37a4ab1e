package com.mellator.android.download;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date/time format used for saving values specific to the HTTP
 *
 */
public class HttpDateFormat {
	
	private static TimeZone timeZone = null;
	
	/**
	 * A new format on each call: SimpleDateFormat is not thread-safe, and loads on several threads
	 * format and parse HTTP dates at once.
	 */
	public static SimpleDateFormat getDateFormat() {
		// HTTP date pattern. Locale.US keeps English day and month names whatever the device
		// locale. The literal 'GMT' is correct only because the zone below is GMT.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(getTimeZone());
		
		return dateFormat;
	}

	public static TimeZone getTimeZone() {
		if (timeZone == null) {
			timeZone = TimeZone.getTimeZone("GMT");
		}
		
		return timeZone;
	}
}
