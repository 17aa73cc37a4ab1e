/*
 * Passes list item clicks unchanged to MainScreen.onSongSelected, so the screen gets the same
 * adapter view, row, position and id.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener {
	final MainScreen screen;

	MainItemClickListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		screen.onSongSelected(adapterView, view, pos, id);
	}
}
