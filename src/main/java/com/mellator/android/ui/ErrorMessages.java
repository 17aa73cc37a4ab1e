/*
 * Turns a Throwable into a user-facing message from string resources. HTTP errors get a
 * status-specific text. Any other error gets a no-connection text when the device is offline, and
 * a generic one otherwise.
 */
package com.mellator.android.ui;

import android.content.Context;

import com.mellator.android.download.NetworkChecker;

import org.apache.http.client.HttpResponseException;

public class ErrorMessages {
	public static String describeError(Context c, Throwable e) {
		String text;
		if (e instanceof HttpResponseException) {
			int status = ((HttpResponseException)e).getStatusCode();
			// Status 503 has its own message, with no status number shown.
			if (status == 503) {
				text = c.getString(StringResIds.error_com_http_503);
			} else {
				// For example, a 404 turns every "#status#" in the resource text into "404".
				text = c.getString(StringResIds.error_com_http).replace("#status#", String.valueOf(status));
			}
		} else {
			if (!NetworkChecker.isOnline(c)) {
				text = c.getString(StringResIds.error_com_no_connection);
			} else {
				text = c.getString(StringResIds.error_com);
			}
		}
		return text;
	}
}
