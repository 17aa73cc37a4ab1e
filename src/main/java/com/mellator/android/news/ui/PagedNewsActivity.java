package com.mellator.android.news.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedLoadTask;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Base activity that shows news items one page at a time in a {@link WebView}.
 *
 */
public abstract class PagedNewsActivity extends Activity {

    /**
     * Index into items of the page shown; goPrevious and goNext keep it between 0 and
     * getItemCount() - 1.
     */
    protected int position;
    /**
     * Null until the feed list has loaded; replaced on every load and set back to null when
     * handling the result throws.
     */
    protected FeedItem[] items;
    private WebView webView;
    private View prevButton;
    private View nextButton;
    protected Handler handler;
    protected String userAgent;
    protected boolean loading = false;
    /**
     * True when OrientationHelper reports the simple view; then onCreate attaches no web clients
     * and never loads items.
     */
    protected boolean simpleView = false;
    /**
     * Becomes true once any item URL has been handed to the web view and picks the result code in
     * finishWithResult.
     */
    protected boolean pageLoaded = false;

    protected abstract int getLayoutId();

    /**
     * Read the position of the current item within {@link #items} from the {@link Intent}.
     * Overriding activities can use other information from the {@link Intent}.    
     */
    protected void readPosition(final Intent intent) {
        // Defaults to the first item when the extra is absent.
        position = intent.getIntExtra("com.mellator.android.newsreader.Position", 0);
    }

    /**
     * Load items from the news feed.
     * @param onLoaded {@link Runnable} to execute when the list has been loaded and assigned to
     * {@link #items}
     */
    protected void loadItems(final Runnable onLoaded) {
        if (isFinishing()) {
            return;
        }
        // Runs on every call, so each new intent reloads the list; the ListLoadCallback assigns
        // items before it posts onLoaded.
        final FeedLoadTask feedTask = new FeedLoadTask(this, getSourceName(), "news_list");
        feedTask.setForce(true);
        feedTask.setListener(new ListLoadCallback(this, onLoaded));
        feedTask.start();
    }

    /**
     * Save the selected link (image or url). 
     * @param link the link to save.
     */
    protected abstract void handleSaveOption(String link);

    /**
     * Create view model for the Activity.
     * 
     * @return see {@link PageViews}
     */
    protected abstract PageViews createViews();

    /**
     * Called when a page load is started.
     * 
     * @param url the URL to load.
     */
    protected void startPageLoad(final String url) {
        loading = true;
        // Resets progress before the chrome client reports new values in units of 1/10000.
        setProgress(0);
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);

        WebSettings settings = webView.getSettings();
        // twitter.com pages are loaded with a feature-phone user agent
        if (url.contains("twitter.com")) {
            settings.setUserAgentString("DoCoMo/2.0 P06C(c500;TB;W24H17)");
        } else {
            settings.setUserAgentString(userAgent);
        }
    }

    /**
     * Return the name of the current news source.
     * 
     * @return the news source.
     */
    protected abstract String getSourceName();

    /**
     * Set the activity title.
     * 
     * @param msg the label to show.
     */
    protected void updateTitle(final String msg) {
        // Null and whitespace-only messages both give the bare default title; " Story " gives
        // "Story - " followed by the default title.
        final String title = msg == null ? "" : msg.trim();
        final String defaultTitle = getDefaultTitle();
        if (title.length() == 0) {
            setTitle(defaultTitle);
        } else {
            setTitle(new StringBuilder(title).append(" - ").append(defaultTitle).toString());
        }
    }

    /**
     * Return the default value for the title of the current Activity instance.
     * 
     * @return the title.
     */
    protected abstract String getDefaultTitle();

    /**
     * Return the number of available items.
     * @return the {@link #items} size.
     */
    protected int getItemCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * Bind the navigation buttons.
     */
    protected void bindButtons() {
        if (isFinishing()) {
            return;
        }
        prevButton.setOnClickListener(new PrevClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * Update the visibility of the navigation buttons.
     */
    protected void updateNavButtons() {
        if (isFinishing()) {
            return;
        }
        prevButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // With 0 or 1 items the next button is hidden, since the limit is getItemCount() - 1.
        nextButton.setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Load data for the previous item.
     */
    protected void goPrevious() {
        if (isFinishing()) {
            return;
        }
        if (position > 0) {
            // Clears the old page before the index moves, so its content is not shown under the
            // new title.
            webView.clearView();
            --position;
            updateTitleForCurrent();
            updateNavButtons();
            loadCurrent();
        }
    }

    /**
     * Load data for the next item.
     */
    protected void goNext() {
        if (isFinishing()) {
            return;
        }
        if (position < getItemCount() - 1) {
            webView.clearView();
            ++position;
            updateTitleForCurrent();
            updateNavButtons();
            loadCurrent();
        }
    }
    
    /**
     * Open the current page in an external browser.
     */
    protected void openInBrowser() {
        if (isFinishing()) {
            return;
        }
        // Precondition: items is loaded and position is in range.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items[position].url)));        
    }
    
    /**
     * Load data for the current item.
     */
    protected void loadCurrent() {
        if (isFinishing()) {
            return;
        }
        // A missing list, an index out of range, a null item or a null URL each end the activity
        // instead of leaving an empty page.
        if (items == null || position < 0 || position >= items.length) {
            Log.e("NR.UI", "NDS: ERROR: Not found.");
            finishWithResult();
            return;
        }
        final FeedItem item = items[position];
        if (item == null) {
            Log.e("NR.UI", "NDS: ERROR: item is null.");
            finishWithResult();
            return;
        }
        if (item.url == null) {
            Log.e("NR.UI", "NDS: ERROR: URL is null.");
            finishWithResult();
            return;
        }
        
        startPageLoad(item.url);
        webView.loadUrl(item.url);

        // Set as soon as the load is issued, not when it completes, so a started page already
        // yields RESULT_OK.
        pageLoaded = true;
        
        // A history failure only shows a toast; the page load has already started.
        try {
            UrlHistoryStore.addEntry(this, null, new HistoryEntry(item.url, System.currentTimeMillis()));
        } catch (final Exception e) {
            // Don't stop at history error.
            Log.w("NR.UI", "NDS: ERROR on maintain history", e);
            Toast.makeText(this, StringResources.history_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Display the context menu.
     * 
     * @return true if the context menu is displayed.
     */
    protected boolean showContextMenu() {
        // webView stays null when onCreate failed before createViews returned.
        if (isFinishing() || webView == null) {
            return false;
        }
        final ArrayList<String> options = new ArrayList<String>();
        final ArrayList<String> values = new ArrayList<String>();
        final WebView.HitTestResult hitTest = webView.getHitTestResult();
        int type = hitTest.getType();
        // Only links and images with a non-null target add an option; options and values stay
        // index-aligned so the dialog position selects the matching URL.
        if (type == WebView.HitTestResult.ANCHOR_TYPE || type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            final String extra = hitTest.getExtra();
            if (extra != null) {
                options.add(getString(StringResources.news_save_link));
                values.add(extra);
            }
        } else if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            final String extra = hitTest.getExtra();
            if (extra != null) {
                options.add(getString(StringResources.news_save_image));
                values.add(extra);
            }
        }

        if (options.size() != 0) {
            new AlertDialog.Builder(this).setItems(options.toArray(new String[0]),
                    new SaveOptionClickListener(this, values)).show();
            return true;
        }

        return false;
    }

    /**
     * Set the title based on the current item.
     */
    protected void updateTitleForCurrent() {
        // Out-of-range positions occur before items are loaded.
        if (items == null || position < 0 || position >= items.length) {
            // The text will be the default text for the Activity. 
            updateTitle(null);
        } else {
            updateTitle(items[position].title);
        }
    }

    /**
     * Callback from {@link ProgressChromeClient} when the page load is complete.
     */
    protected void finishPageLoad() {
        loading = false;
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Finish the activity, reporting whether a page was loaded.
     * Override if the list activity should be reloaded.
     */
    protected void finishWithResult() {
        // RESULT_OK only if some page was loaded while this activity was open.
        setResult(pageLoaded ? 
                Activity.RESULT_OK : 
                Activity.RESULT_CANCELED);
        finish();
    }
    
    // Lifecycle Methods

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any setup failure is logged and the activity stays open with whatever was built so far.
        try {
            // Window features must be requested before setContentView, so both come first.
            requestWindowFeature(Window.FEATURE_PROGRESS);
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            handler = new Handler();

            simpleView = OrientationHelper.applyScreenOrientation(this);
            setContentView(getLayoutId());

            final PageViews views = createViews();
            webView = views.webView;
            prevButton = views.prevView;
            nextButton = views.nextView;

            if (!simpleView) {
                webView.setWebViewClient(new YoutubeRedirectClient(this));
                webView.setWebChromeClient(new ProgressChromeClient(this));
                webView.setOnLongClickListener(new LinkLongClickListener(this));

                final WebSettings settings = webView.getSettings();
                userAgent = settings.getUserAgentString();
                // Enable DOM storage where the platform supports it
                try {
                    // Called through reflection so this still runs where WebSettings has no
                    // setDomStorageEnabled; a missing method is only logged.
                    settings.getClass().getMethod("setDomStorageEnabled", new Class[] { boolean.class }).invoke(
                            settings, true);
                } catch (final NoSuchMethodException e) {
                    Log.i("NR.UI", "NDS: Dom storage not available.");
                } catch (final Exception e) {
                    Log.w("NR.UI", "NDS: Failed to enable Dom storage", e);
                }
                // Allow zoom, but hide Built-in Zoom Controls
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(true);
                // Built-in zoom stays on for pinch zoom while the private field is cleared to hide
                // the buttons; if the field is absent the failure is logged and the controls stay
                // visible.
                try {
                    Field mBuiltInZoomControls = settings.getClass().getDeclaredField("mBuiltInZoomControls");
                    mBuiltInZoomControls.setAccessible(true);
                    mBuiltInZoomControls.set(settings, false);
                } catch (final Exception e) {
                    Log.w("NR.UI", "NDS: Failed to hide zoom controls.", e);
                }

                // The position is read before loading because InitRunnable uses it once items
                // arrive.
                readPosition(getIntent());
                loadItems(new InitRunnable(this, this));
            }
        } catch (final Throwable e) {
            Log.e("NR.UI", "NDS#onCreate: ERROR", e);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back always exits through finishWithResult so the caller receives the result code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        try {
            readPosition(intent);
            // Reloads the list and refreshes the views without binding the buttons again.
            loadItems(new RefreshRunnable(this, this));
        } catch (final Throwable e) {
            Log.e("NR.UI", "NDS#onNewIntent: ERROR", e);
        }
    }
}
