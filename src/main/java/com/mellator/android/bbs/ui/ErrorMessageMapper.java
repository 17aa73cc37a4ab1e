/*
 * Turns a failure into a user message built from string resources that subclasses supply.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;

import com.mellator.android.download.NetworkChecker;

import org.apache.http.client.HttpResponseException;

public abstract class ErrorMessageMapper {
	protected abstract int getOfflineRes();

	protected abstract int getGenericErrorRes();

	protected abstract int getStatusErrorRes();

	protected abstract int getHttpErrorRes();

	public abstract int getRetryRes();

	public String getErrorMessage(Context context, Throwable e) {
		String message;
		if ((e instanceof HttpResponseException)) {
			int code = ((HttpResponseException) e).getStatusCode();
			// A 503 status gets its own message; any other status, e.g. 404, gets the HTTP error
			// text with every "#status#" replaced by "404".
			if (code == 503) {
				message = context.getString(getStatusErrorRes());
			} else {
				String codeText = String.valueOf(code);
				message = context.getString(getHttpErrorRes()).replace("#status#", codeText);
			}
		} else {
			// Failures that are not HTTP status errors are split by connectivity: offline text
			// when no network, generic text otherwise.
			if (!NetworkChecker.isOnline(context)) {
				message = context.getString(getOfflineRes());
			} else {
				message = context.getString(getGenericErrorRes());
			}
		}
		return message;
	}
}
