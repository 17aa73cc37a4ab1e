/*
 * Click listener that asks the main screen to open its movie by calling openMovie.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;

class MainToggleListener implements View.OnClickListener {
	final MainScreen screen;

	MainToggleListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.openMovie();
	}
}
