/*
 * Click listener on the top screen that opens the board's top screen, BbsTopScreen, as a new
 * activity.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.content.Intent;
import android.view.View;

class TopBbsClickListener implements View.OnClickListener {
	final TopScreen screen;

	TopBbsClickListener(TopScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.startActivity(new Intent(screen, BbsTopScreen.class));
	}
}
