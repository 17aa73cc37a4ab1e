/*
 * Holds the views of one screen as public fields, so other code reads and sets them directly
 * without lookups. The fields cover a list, search, filter and sort panels, progress and retry
 * views, empty-state views, a title and four tab radio buttons.
 */
package com.mellator.android.bbs.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

public class ActivityViews {
  public ListView listView;
  public View searchPanel;
  public EditText searchInput;
  public View filterPanel;
  public View normalActionBar;
  public Button retryButton;
  public View progressContainer;
  public ProgressBar progressBar;
  public TextView emptyText;
  public View emptyStateView;
  public View sysopReportsView;
  public TextView titleText;
  public View retryContainer;
  public View sortPanel;
  public RadioButton sysopTabButton;
  public RadioButton searchTabButton;
  public RadioButton favoritesTabButton;
  public RadioButton allTabButton;

  /**
   * The constructor sets four fields to null, and Java leaves every other field null, so each view
   * must be assigned before it is read.
   */
  public ActivityViews() {
    this.searchPanel = null;
    this.searchInput = null;
    this.filterPanel = null;
    this.normalActionBar = null;
  }
}
