/*
 * Configures a list screen that switches between blog entries and tweets on BaseListActivity. It
 * supplies the layout, the view references, the blog and Twitter URL strings used as table names,
 * and one adapter per mode built over the inherited blogItems and tweetItems. The detail and list
 * activity hooks both return BlogTwDetailsScreen, and favorites are off for both modes. The
 * options menu reloads local items or closes the screen, and an AdBanner is built in onCreate and
 * resumed in onResume.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellator.android.ui.ActivityViews;
import com.mellator.android.ui.BaseListActivity;
import com.mellator.android.ui.NewsListAdapter;
import com.mellator.android.ui.TweetListAdapter;

import net.dravivan.cloud.sdk.aj;

public class BlogTwListScreen extends BaseListActivity implements aj {
    private AdBanner presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.blog_tw_list;
    }

    @Override
    protected void setupExtraViews() {
    }

    @Override
    protected ActivityViews createViews() {
        Log.d("Cheer.BB.T", "NLS#getViews: start");

        ActivityViews views = new ActivityViews();
        // Binds this layout's ids to the ActivityViews slots. Each cast throws ClassCastException
        // if the layout gives that id a different view type.
        views.abortButton = (Button)findViewById(R.id.abort);
        views.emptyText = (TextView)findViewById(R.id.empty_msg);
        views.list = (ListView)findViewById(R.id.list);
        views.newsModeButton = (RadioButton)findViewById(R.id.blog);
        views.twitterModeButton = (RadioButton)findViewById(R.id.tw);
        views.footer = findViewById(R.id.media_type);
        views.loadingView = findViewById(R.id.loading);
        views.loadingText = (TextView)findViewById(R.id.loading_msg);
        views.progress = (ProgressBar)findViewById(R.id.loading_progress);
        views.reloadButton = (Button)findViewById(R.id.reload);
        return views;
    }

    @Override
    protected Class getDetailActivityClass() {
        return BlogTwDetailsScreen.class;
    }

    @Override
    protected Class getListActivityClass() {
        return BlogTwDetailsScreen.class;
    }

    @Override
    protected String getBlogTableName() {
        // The same blog_url string that BlogTwDetailsScreen returns as its blog source serves here
        // as the table name, and tw_url does the same for tweets.
        return getString(R.string.blog_url);
    }

    @Override
    protected String getTweetTableName() {
        return getString(R.string.tw_url);
    }

    @Override
    protected boolean supportsBlogFavorites() {
        return false;
    }

    @Override
    protected boolean supportsTweetFavorites() {
        return false;
    }

    /**
     * Nothing on this screen changes with orientation.
     */
    @Override
    protected void onOrientationChanged(boolean isLandscape) {

    }

    @Override
    protected NewsListAdapter createBlogAdapter() {
        return new BlogListAdapter(this, blogItems);
    }

    @Override
    protected TweetListAdapter createTweetAdapter() {
        return new TwListAdapter(this, tweetItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AdBanner(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blog_tw_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean used = true;
        if (id == R.id.reflesh) {
            loadLocalItems(false, null);
        } else if (id == R.id.exit) {
            finish();
        } else {
            used = false;
        }
        
        // Returning false for any other item leaves it to normal menu processing.
        return used;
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
