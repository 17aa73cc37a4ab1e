/*
 * Click listener on the top screen that starts NewsListScreen as a new activity.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.content.Intent;
import android.view.View;

class TopNewsClickListener implements View.OnClickListener {
	final TopScreen screen;

	TopNewsClickListener(TopScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.startActivity(new Intent(screen, NewsListScreen.class));
	}
}
