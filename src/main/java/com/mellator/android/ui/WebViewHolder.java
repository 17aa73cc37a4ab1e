package com.mellator.android.ui;

import android.view.View;
import android.webkit.WebView;

/**
 * Groups the web view with its progress and error views for a single page.
 */
public class WebViewHolder {
	public WebView webView;

	public View progressBar;

	public View errorView;
}
