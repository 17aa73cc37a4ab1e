/*
 * Shows the page named by the launching intent's data URI in a full-screen WebView with JavaScript
 * enabled and window progress indicators. loadUrl picks a user agent by host and starts the load,
 * first from onCreate and again from onNewIntent when a new URI arrives. The back key and the
 * previous and next items walk the WebView history, and another item hands the current URL to an
 * ACTION_VIEW intent. An AdBanner is built in onCreate and resumed in onResume.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dravivan.cloud.sdk.aj;

public class BrowserScreen extends Activity implements aj {
    private AdBanner presenter;
    private WebView webView;
    /**
     * Holds the WebView's default user agent, read before any override, so loadUrl can restore it
     * for hosts other than twitter.com.
     */
    private String userAgent;


    private void loadUrl() {
        // Resets the window progress bar and shows both indicators before each load.
        setProgress(0);

        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);

        WebSettings settings = webView.getSettings();
        // Settings persist across loads, so the user agent is set on every call. A host containing
        // twitter.com gets the fixed string, and every other host gets the saved default back.
        if (uri.getHost().contains("twitter.com")) {
            settings.setUserAgentString("DoCoMo/2.0 P06C(c500;TB;W24H17)");
        } else {
            settings.setUserAgentString(userAgent);
        }
        webView.loadUrl(uri.toString());
    }

    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Window features must be requested before setContentView, so these calls come first.
            requestWindowFeature(Window.FEATURE_PROGRESS);
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setContentView(R.layout.browser);

            webView = (WebView)findViewById(R.id.web);
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new BrowserChromeClient(this));
            WebSettings settings = webView.getSettings();
            userAgent = settings.getUserAgentString();
            settings.setJavaScriptEnabled(true);

            // uri must be set before loadUrl runs, because loadUrl reads its host and string form.
            uri = getIntent().getData();

            presenter = new AdBanner(this);

            loadUrl();
        } catch (Throwable tr) {
            Log.e("Cheer.BB.T", "BS#onCreate: ERROR", tr);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history and finishes the activity only when there is nothing
        // to go back to. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            uri = intent.getData();
            loadUrl();
        } catch (Throwable tr) {
            Log.e("Cheer.BB.T", "BS#onNewIntent: ERROR", tr);
        }
    }

    private void openInBrowser() {
        // Uses the WebView's current URL, which can differ from uri after in-page navigation.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.prev:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.next:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.open:
                openInBrowser();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.prev);
        menuItem.setEnabled(webView.canGoBack());
        menuItem = menu.findItem(R.id.next);
        menuItem.setEnabled(webView.canGoForward());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void a(String title, String description, String text, Bitmap imgBanner, Bitmap imgLandscapeBanner) {
        presenter.update(title, description, text, imgBanner, imgLandscapeBanner);
    }
}
