/*
 * Copies the errorClass, code and message attributes of the current Error start tag into a
 * ServiceError.
 */
package com.mellator.android.bbs;

import org.xmlpull.v1.XmlPullParser;

public class ErrorParser {

	/**
	 * Attributes with other names are ignored, and absent ones leave fields unchanged. A
	 * non-numeric code throws XmlDecodeException.
	 */
	public static void parseError(XmlPullParser parser, ServiceError error) {
		for (int i = 0; i < parser.getAttributeCount(); ++i) {
			String parm = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);

			if ("errorClass".equals(parm)) {
				error.errorClass = value;
			} else if ("code".equals(parm)) {
				try {
					error.code = Integer.valueOf(value);
				} catch (NumberFormatException e) {
					throw new XmlDecodeException("errorCode number decode error", e);
				}
			} else if ("message".equals(parm)) {
				error.message = value;
			}
		}
	}
}
