/*
 * Click listener that steps the main screen back by calling navigateBy with -1, the counterpart of
 * MainNextListener.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;

class MainPreviousListener implements View.OnClickListener {
	final MainScreen screen;

	MainPreviousListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.navigateBy(-1);
	}
}
