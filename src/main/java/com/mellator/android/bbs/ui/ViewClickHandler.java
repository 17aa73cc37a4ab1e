/*
 * A click on the view it is set on makes the owning activity reload its comments.
 */
package com.mellator.android.bbs.ui;

import android.view.View;

class ViewClickHandler implements View.OnClickListener {
    final CommentListActivity owner;
    
    ViewClickHandler(CommentListActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onClick(View view) {
        owner.reloadComments();
    }
}
