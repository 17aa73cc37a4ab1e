package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

/** POJO class just for reducing findViewById */
public class NewCommentViews {
    /**
     * BaseNewCommentActivity writes the formatted topic title into this view.
     */
    public TextView subjectView;
    // name
    public AutoCompleteTextView nameField;
    public View nameDropDownButton;
    // body
    public EditText bodyField;
    /**
     * Receives the remaining count, as in "380/500".
     */
    public TextView counterView;
    // submit button
    public View submitButton;
}
