/*
 * Animation listener that removes the activity's progress container once an animation ends; start
 * and repeat events do nothing.
 */
package com.mellator.android.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final BaseListActivity activity;
	HideAnimationListener(BaseListActivity act) {
		activity = act;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the hidden container no longer takes layout space.
		activity.progressContainer.setVisibility(View.GONE);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
