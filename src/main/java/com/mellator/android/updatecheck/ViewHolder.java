/*
 * Per-row cache of the two text views and the computed header text.
 */
package com.mellator.android.updatecheck;

import android.widget.TextView;

class ViewHolder {
	public String cachedText = null;
	public TextView headerView;
	public TextView descriptionView;
}
