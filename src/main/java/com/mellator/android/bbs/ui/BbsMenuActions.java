package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The board screens' menu actions that leave the app: the help page, the list of all boards, and
 * sharing a text.
 */
public class BbsMenuActions {
	public static void showHelp(Activity activity) {
		openUrl(activity, activity.getString(BbsStringIds.help_url));
	}

	public static void showAllBoards(Activity activity) {
		openUrl(activity, activity.getString(BbsStringIds.all_bbs_url));
	}

	/**
	 * Sends the text as plain text; with no app to take it, a toast says so.
	 */
	public static void share(Activity activity, int textRes) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(textRes));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, BbsStringIds.bbs_sharing_error, Toast.LENGTH_SHORT).show();
		}
	}

	private static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
