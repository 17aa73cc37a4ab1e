package com.mellator.android.bbs.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * POJO for reducing findViewByID
 */
public class BoardRowViews {
    // TextView
    public TextView titleView;
    /**
     * Cached together with titleView and selectBox so each row looks its views up only once.
     */
    public TextView summaryView;
    // CheckBox
    public CheckBox selectBox;
}
