/*
 * Click listener on the top screen that opens BrowserScreen and passes the game_data_url string
 * resource as the intent's data URI.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TopGameClickListener implements View.OnClickListener {
	final TopScreen screen;

	TopGameClickListener(TopScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(screen, BrowserScreen.class);
		intent.setData(Uri.parse(screen.getString(R.string.game_data_url)));
		screen.startActivity(intent);
	}
}
