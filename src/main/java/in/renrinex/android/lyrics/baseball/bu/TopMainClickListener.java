/*
 * Click listener on the top screen that starts MainScreen, the song list, as a new activity.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.content.Intent;
import android.view.View;

class TopMainClickListener implements View.OnClickListener {
	final TopScreen screen;

	TopMainClickListener(TopScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.startActivity(new Intent(screen, MainScreen.class));
	}
}
