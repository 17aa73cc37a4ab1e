/*
 * A click on any button of the attached dialog calls the owning activity's onLoadEnd; the button
 * position is ignored.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class DialogClickHandler implements DialogInterface.OnClickListener {
    final CommentListActivity owner;
    
    DialogClickHandler(CommentListActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int position) {
        owner.onLoadEnd();
    }
}
