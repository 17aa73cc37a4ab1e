/*
 * Forwards page load progress from a WebView to the browser screen's title bar.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final BrowserScreen browser;

	BrowserChromeClient(BrowserScreen owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// WebView reports 0 to 100 and Activity progress runs 0 to 10000, so 45 becomes 4500.
		browser.setProgress(newProgress * 100);
		// The spinner is hidden only at 100; lower values leave it as it is.
		if (newProgress == 100) {
			browser.setProgressBarIndeterminateVisibility(false);
		}
	}
}
