/*
 * Click listener on the top screen that starts BlogTwListScreen as a new activity.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.content.Intent;
import android.view.View;

class TopBlogClickListener implements View.OnClickListener {
	final TopScreen screen;

	TopBlogClickListener(TopScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.startActivity(new Intent(screen, BlogTwListScreen.class));
	}
}
