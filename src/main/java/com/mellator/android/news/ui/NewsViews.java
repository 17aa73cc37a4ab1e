/*
 * Groups references to the list screen's views in public fields that the caller fills in.
 */
package com.mellator.android.news.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class NewsViews {

  public ListView list;
  public ProgressBar progressBar;
  public TextView statusText;
  public View footerView;

}
