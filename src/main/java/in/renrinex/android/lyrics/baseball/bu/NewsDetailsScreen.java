/*
 * Configures a paged news detail screen on PagedNewsActivity by supplying the layout, the news
 * source URL, the web view with previous and next controls, and the default title. The options
 * menu moves between items or opens the current one in a browser. Previous and next take their
 * enabled states from the inherited position and items. An AdBanner is built in onCreate and
 * resumed in onResume.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import com.mellator.android.news.ui.PageViews;
import com.mellator.android.news.ui.PagedNewsActivity;
import com.mellator.android.ui.DownloadService;

import net.dravivan.cloud.sdk.aj;

public class NewsDetailsScreen extends PagedNewsActivity implements aj {
    private AdBanner presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.news_details;
    }

    @Override
    protected String getSourceName() {
        return getString(R.string.news_url);
    }

    @Override
    protected void handleSaveOption(String link) {
        // Saves the chosen link or image through the app's download service, IconProvider.
        DownloadService.startDownload(this, IconProvider.class, link);
    }

    @Override
    protected PageViews createViews() {
        PageViews views = new PageViews();
        views.webView = (WebView)findViewById(R.id.web);
        views.prevView = findViewById(R.id.prev);
        views.nextView = findViewById(R.id.next);
        return views;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.app_name);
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
        boolean used = true;
        switch (item.getItemId()) {
            case R.id.prev:
                goPrevious();
                break;
            case R.id.next:
                goNext();
                break;
            case R.id.open:
                openInBrowser();
                break;
            default:
                used = false;
                break;
        }
        
        // Returning false for other ids leaves them to normal menu processing.
        return used;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem prev = menu.findItem(R.id.prev);
        prev.setEnabled(position > 0);
        MenuItem next = menu.findItem(R.id.next);
        // Next needs a non-null items array and a position before its last index. With 3 items,
        // position 2 gives 2 < 2, which is false, so next is disabled, and a null array disables
        // it outright. Previous only needs position above 0.
        next.setEnabled(items != null && position < items.length - 1);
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
