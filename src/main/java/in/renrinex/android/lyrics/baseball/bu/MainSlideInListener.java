/*
 * Tracks the slide-in animation of the lyrics panel: the panel is made visible when the animation
 * starts, and the screen is marked ready only when it ends.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.View;
import android.view.animation.Animation;

class MainSlideInListener implements Animation.AnimationListener {
	final MainScreen screen;

	MainSlideInListener(MainScreen owner) {
		screen = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		screen.ready = true;
	}
	
	@Override public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		// The panel is made visible at the start so that it is drawn while it slides in.
		screen.lyricsContainer.setVisibility(View.VISIBLE);
	}
}
