package com.mellator.android.ui;

import android.view.View;
import android.webkit.WebView;

/**
 * Groups the web view with its previous and next buttons for a single page.
 */
public class WebViewHolder {
	public WebView webView;

	public View prevButton;

	public View nextButton;
}
