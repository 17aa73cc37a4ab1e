/*
 * Forwards web page progress and title changes to the hosting activity.
 */
package com.mellator.android.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ChromeClient extends WebChromeClient {
	final BaseWebActivity activity;

	protected ChromeClient(BaseWebActivity context) {
		activity = context;
	}

	@Override
	public void onProgressChanged(final WebView view, final int progress) {
		// WebView reports 0 to 100, so 45 becomes 4500. At 100 the spinner is also hidden.
		activity.setProgress(progress * 100);
		if (progress == 100) {
			activity.setProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.updateTitle(title);
	}

}
