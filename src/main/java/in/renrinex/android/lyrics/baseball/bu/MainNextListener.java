/*
 * Click listener that steps the main screen forward by calling navigateBy with 1.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;

class MainNextListener implements View.OnClickListener {
	final MainScreen screen;

	MainNextListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View v) {
		screen.navigateBy(1);
	}
}
