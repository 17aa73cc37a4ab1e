/*
 * Sets the owning TopicListActivity's loadingOverlay to GONE once an animation ends, so the
 * overlay no longer takes layout space; start and repeat events are ignored.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final TopicListActivity owner;

	HideAnimationListener(TopicListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.owner.loadingOverlay.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
