package com.mellator.android.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Filled by TweetListAdapter.initViewHolder; categoryView may stay null and is checked before use.
 */
public class NewsViewHolder {
	public TextView categoryView;
    public TextView titleView;
    public TextView authorView;
    public ImageView thumbnail;
    public ProgressBar progressBar;
    public TextView screenNameView;
    public TextView dateView;
    
    protected NewsViewHolder() {
    }
}
