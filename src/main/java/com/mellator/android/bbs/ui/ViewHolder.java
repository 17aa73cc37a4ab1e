/*
 * Holds one TextView reference and no logic.
 */
package com.mellator.android.bbs.ui;

import android.widget.TextView;

public class ViewHolder {
    public TextView label;
}
