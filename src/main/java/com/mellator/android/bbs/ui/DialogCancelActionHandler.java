/*
 * Cancelling the attached dialog calls the owning activity's finishWithResult, the same step
 * DialogButtonHandler takes on a button click.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class DialogCancelActionHandler implements DialogInterface.OnCancelListener {
    final CommentListActivity owner;
    
    DialogCancelActionHandler(CommentListActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.finishWithResult();
    }
}
