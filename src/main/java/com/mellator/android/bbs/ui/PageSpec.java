/*
 * Plain record of one list view state, holding mode, anchors, state text, creator id and first
 * visible position and top, with no logic.
 */
package com.mellator.android.bbs.ui;

class PageSpec {
	public int mode;
	public int anchorNumber;
	public int anchorSubNumber;
	public String stateText;
	public String creatorId;
	public int[] anchorNumbers;
	public int firstPosition;
	public int firstTop;

    PageSpec(CommentListActivity owner) {
        this.owner = owner;
    }

    final CommentListActivity owner;
}
