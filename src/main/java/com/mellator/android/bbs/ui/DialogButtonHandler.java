/*
 * A click on any button of the attached dialog calls the owning activity's finishWithResult,
 * whatever the button position.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class DialogButtonHandler implements DialogInterface.OnClickListener {
    final CommentListActivity owner;
    
    DialogButtonHandler(CommentListActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int position) {
        owner.finishWithResult();
    }
}
