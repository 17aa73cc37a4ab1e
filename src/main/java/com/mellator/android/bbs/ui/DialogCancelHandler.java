/*
 * Cancelling the attached dialog calls the owning activity's onLoadEnd, the same step
 * DialogClickHandler takes on a button click.
 */
package com.mellator.android.bbs.ui;

import android.content.DialogInterface;

class DialogCancelHandler implements DialogInterface.OnCancelListener {
    final CommentListActivity owner;
    
    DialogCancelHandler(CommentListActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.onLoadEnd();
    }
}
