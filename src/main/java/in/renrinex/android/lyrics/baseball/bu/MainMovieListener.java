package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;

class MainMovieListener implements View.OnClickListener {
	final MainScreen screen;

	MainMovieListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		// A click always calls openMovie; nothing here toggles any state.
		screen.openMovie();
	}
}
