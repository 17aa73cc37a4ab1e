/*
 * Runnable that stores a song array on the main screen and then refreshes its list, in that order
 * so that updateList sees the new songs.
 */
package in.renrinex.android.lyrics.baseball.bu;

import in.renrinex.android.lyrics.Song;

class MainListUpdater implements Runnable {
	final MainScreen screen;
	private final Song[] items;

	MainListUpdater(MainScreen owner, Song[] items) {
		screen = owner;
		this.items = items;
	}

	@Override
	public void run() {
		screen.songs = items;
		screen.updateList();
	}
}
