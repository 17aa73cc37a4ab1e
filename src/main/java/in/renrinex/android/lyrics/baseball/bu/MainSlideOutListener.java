/*
 * Finishes the slide-out of the lyrics panel: when the animation ends it hides the panel, clears
 * ready and enables the song list again.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;
import android.view.animation.Animation;

class MainSlideOutListener implements Animation.AnimationListener {
	final MainScreen screen;

	MainSlideOutListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		screen.lyricsContainer.setVisibility(View.GONE);
		screen.ready = false;
		screen.songList.setEnabled(true);
	}

	@Override public void onAnimationRepeat(Animation animation) {}

	@Override public void onAnimationStart(Animation animation) {}
}
