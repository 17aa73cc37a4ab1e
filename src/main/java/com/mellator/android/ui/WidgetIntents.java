/*
 * Builds broadcast action strings as the package name, a dot and the action name; package "a.b"
 * gives "a.b.ACTION_DUMMY".
 */
package com.mellator.android.ui;

import android.content.Context;

public class WidgetIntents {
	public static String getUpdateAction(Context context) {
		return buildAction(context, "ACTION_UPDATE_WIDGETS");
	}

	private static String buildAction(Context context, final String actionName) {
		final String action = new StringBuilder()
		    .append(context.getPackageName())
		    .append(".")
		    .append(actionName)
		    .toString();
		return action;
	}

	public static String getDummyAction(Context context) {
		return buildAction(context, "ACTION_DUMMY");
	}
}
