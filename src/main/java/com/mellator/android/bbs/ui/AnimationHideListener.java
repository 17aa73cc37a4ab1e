/*
 * Hides the owning activity's loading layout once an animation finishes, so the layout stays on
 * screen for the whole animation and then disappears.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {
    final CommentListActivity owner;
    
    AnimationHideListener(CommentListActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the layout's space in its parent, unlike INVISIBLE.
        owner.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
