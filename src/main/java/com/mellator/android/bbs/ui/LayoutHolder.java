/*
 * Plain holder of view references with no logic; each field is null until it is assigned.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LayoutHolder {
    public Button actionButton;
    public View listContainer;
    public View emptyView;
    public View extraButton;
    public View searchStateView;
	public ListView listView;
    public ProgressBar progressBar;
    public View emptyStateLayout;
    public TextView countView;
    public TextView searchStateText;
    public TextView title;
    public TextView emptyMessage;
    public View loadingLayout;
}
