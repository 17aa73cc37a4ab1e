/*
 * Dialog button listener that finishes the main screen; it ignores which, so any button it is
 * attached to exits.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.content.DialogInterface;

class MainExitListener implements DialogInterface.OnClickListener {
	final MainScreen screen;

	MainExitListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.finish();
	}
}
