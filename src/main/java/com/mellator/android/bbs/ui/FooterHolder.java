/*
 * Tag holder for a footer view; bindFooter fills the inherited label used in log mode.
 */
package com.mellator.android.bbs.ui;

public class FooterHolder extends ViewHolder {

	public FooterHolder() {
		super();
	}
}
