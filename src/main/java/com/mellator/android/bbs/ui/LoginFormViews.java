/*
 * Plain holder of form widgets: a name field with suggestions, subject and body fields, a counter
 * text and two buttons.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

public class LoginFormViews {
	public AutoCompleteTextView userNameField;

	public EditText subjectField;

	public EditText bodyField;

	public TextView counterText;

	public View nameDropDownButton;

	public View submitButton;
}
