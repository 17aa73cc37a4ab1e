/*
 * Configures a web detail screen for blog and Twitter items on BaseWebActivity by giving it the
 * layout, the base title, the blog and Twitter source URLs, and the web view with its previous and
 * next controls. The options menu steps through items or opens the current one in a browser.
 * Previous and next are enabled from the inherited position and getItemCount. An AdBanner is built
 * in onCreate and resumed in onResume.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import com.mellator.android.ui.BaseWebActivity;
import com.mellator.android.ui.DownloadService;
import com.mellator.android.ui.WebViewHolder;

import net.dravivan.cloud.sdk.aj;

public class BlogTwDetailsScreen extends BaseWebActivity implements aj {
    private AdBanner presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.blog_tw_details;
    }

    @Override
    protected String getBaseTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getTwitterSource() {
        return getString(R.string.tw_url);
    }

    @Override
    protected WebViewHolder createWebLayout() {
        WebViewHolder holder = new WebViewHolder();
        holder.webView = (WebView)findViewById(R.id.web);
        holder.prevButton = findViewById(R.id.prev);
        holder.nextButton = findViewById(R.id.next);
        return holder;
    }

    @Override
    protected String getBlogSource() {
        return getString(R.string.blog_url);
    }

    @Override
    protected void onUrlChosen(String url) {
        // A chosen link or image is saved by the download service.
        DownloadService.startDownload(this, IconProvider.class, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AdBanner(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean used = true;
        // Each action sits in its own try that discards any Throwable, and the item still counts
        // as handled.
        if (id == R.id.prev) {
            try {
                showPrevious();
            } catch (Throwable tr) {
            }
        } else if (id == R.id.next) {
            try {
                showNext();
            } catch (Throwable tr) {
            }
        } else if (id == R.id.open) {
            try {
                openInBrowser();
            } catch (Throwable tr) {
            }
        } else {
            used = false;
        }

        return used;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.prev);
        // Previous needs position above 0, and next needs position below the last index. With 5
        // items, position 4 gives 4 < 4, which is false, so next is disabled. With no items the
        // bound is -1, so both stay disabled at position 0.
        menuItem.setEnabled(position > 0);
        menuItem = menu.findItem(R.id.next);
        menuItem.setEnabled(position < getItemCount() - 1);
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
