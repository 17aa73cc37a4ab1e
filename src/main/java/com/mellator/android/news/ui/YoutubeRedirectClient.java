/*
 * Sends YouTube links to an external viewer activity instead of loading them in the WebView; every
 * other URL is left to the WebView.
 */
package com.mellator.android.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that opens YouTube links through an external activity.
 */
public class YoutubeRedirectClient extends WebViewClient {

	final PagedNewsActivity activity;

	protected YoutubeRedirectClient(PagedNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// Only these hosts directly after the slashes match, so e.g. m.youtube.com links still
		// load inline.
		if (url.contains("//youtube.com/")
				|| url.contains("//www.youtube.com/")
				|| url.contains("//youtu.be/")) {
			// If no activity can take the intent, startActivity throws; the exception is swallowed
			// and returning false lets the WebView load the URL.
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				activity.startActivity(intent);
				return true;
			} catch (final Exception e) {
				// The client will handle the URL.
			}
		}
		return false;
	}
}
