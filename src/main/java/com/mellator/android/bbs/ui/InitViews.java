/*
 * Views a subclass hands to BaseInitActivity.onCreate for wiring.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.TextView;

public class InitViews {
	public View startButton;

	public View exitButton;

	public TextView statusText;
}
