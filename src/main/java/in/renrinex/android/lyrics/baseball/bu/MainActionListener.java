/*
 * Click listener that closes the lyrics panel on the main screen by calling hideLyricsPanel.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;

class MainActionListener implements View.OnClickListener {
	final MainScreen screen;

	MainActionListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.hideLyricsPanel();
	}
}
