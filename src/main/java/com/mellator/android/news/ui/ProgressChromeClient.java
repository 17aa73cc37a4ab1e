/*
 * Forwards WebView load progress to the activity's window progress bar and page titles to the
 * activity title, ending the loading state at full progress.
 */
package com.mellator.android.news.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
	final PagedNewsActivity activity;

	protected ProgressChromeClient(PagedNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// For example, 42 percent becomes 4200.
		activity.setProgress(newProgress * 100); // (Units are 1/10'000)
		if (newProgress == 100) {
			activity.finishPageLoad();
		}
	}

	@Override
	public void onReceivedTitle(final WebView view, final String title) {
		activity.updateTitle(title);
	}
}
