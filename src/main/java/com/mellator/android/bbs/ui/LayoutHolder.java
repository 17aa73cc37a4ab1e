package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Plain holder for the screen's views. It looks nothing up itself, so each field stays null until
 * assigned.
 */
public class LayoutHolder {
    public Button actionButton;
    public View contentView;
    public View emptyView;
    public View footerView;
    public View headerView;
	public ListView listView;
    public ProgressBar progressBar;
    public View overlayView;
    public TextView statusView;
    public TextView summaryView;
    public TextView titleView;
    public TextView messageView;
    public View loadingView;
}
