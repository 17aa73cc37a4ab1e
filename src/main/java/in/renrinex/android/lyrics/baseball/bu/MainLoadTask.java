package in.renrinex.android.lyrics.baseball.bu;

/**
 * Wraps loadSongs in a Runnable so MainScreen can post or schedule it.
 */
class MainLoadTask implements Runnable {
	final MainScreen screen;

	MainLoadTask(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void run() {
		screen.loadSongs();
	}
}
