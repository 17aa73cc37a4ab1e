/*
 * Runnable that reloads the main screen's songs by calling loadSongs when it runs.
 */
package in.renrinex.android.lyrics.baseball.bu;

class MainRefreshTask implements Runnable {
	final MainScreen screen;

	MainRefreshTask(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void run() {
		screen.loadSongs();
	}
}
