package com.mellator.android.bbs.ui;

/**
 * Plain mutable holder with no logic; fields start at zero or null.
 */
class PageSpec {
	public int count;
	public int minValue;
	public int maxValue;
	public String text;
	public String name;
	public int[] ids;
	public int index;
	public int order;

    PageSpec(CommentListActivity owner) {
        this.owner = owner;
    }

    final CommentListActivity owner;
}
