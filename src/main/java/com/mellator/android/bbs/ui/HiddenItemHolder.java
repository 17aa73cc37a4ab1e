/*
 * Tag holder for hidden rows; bindHidden fills the inherited titleView.
 */
package com.mellator.android.bbs.ui;

public class HiddenItemHolder extends BoardRowViews {

	public HiddenItemHolder() {
		super();
	}
}
