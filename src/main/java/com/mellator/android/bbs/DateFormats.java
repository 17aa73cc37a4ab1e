/*
 * Lazily creates one SimpleDateFormat with an ISO-style pattern and a numeric offset, shared by
 * every caller.
 */
package com.mellator.android.bbs;

import java.text.SimpleDateFormat;

class DateFormats {
	private static SimpleDateFormat format = null;

	public static SimpleDateFormat getFormat() {
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		}

		return format;
	}
}
