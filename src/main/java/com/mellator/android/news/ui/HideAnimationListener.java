package com.mellator.android.news.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the footer fade started by hideProgress: only when the animation finishes is the progress
 * footer set to GONE, so it stays visible while it fades.
 */
class HideAnimationListener implements Animation.AnimationListener {
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        owner.progressContainer.setVisibility(View.GONE);
    }

    HideAnimationListener(NewsListActivity pOwner) {
        owner = pOwner;
    }

    final NewsListActivity owner;
}
