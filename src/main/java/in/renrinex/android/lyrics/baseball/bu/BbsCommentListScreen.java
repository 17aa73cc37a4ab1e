/*
 * Shows a topic's comment list for the board and places an ad banner on the screen. The base class
 * does the loading, filtering and actions. This subclass supplies the layout, the view and string
 * ids, the screens it opens, and the options menu. It also passes the banner callback on to an
 * AdBanner, which is created in onCreate and resumed in onResume.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellator.android.bbs.ui.BbsListAdapter;
import com.mellator.android.bbs.ui.CommentListActivity;
import com.mellator.android.bbs.ui.ErrorMessageMapper;
import com.mellator.android.bbs.ui.LayoutHolder;
import com.mellator.android.bbs.ui.RowBuilder;

import net.dravivan.cloud.sdk.aj;

/**
 * Comment list screen of the board. The base class loads a topic's comments and handles the
 * filters and actions; this subclass supplies the layout, the resource ids and the screen classes.
 */
public class BbsCommentListScreen extends CommentListActivity implements aj {
    /**
     * Null until onCreate runs; onResume and the banner callback use it.
     */
    private AdBanner presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.bbs_comment_list;
    }

    @Override
    protected LayoutHolder createViews() {
        LayoutHolder views = new LayoutHolder();
        views.listView = (ListView)findViewById(R.id.list);
        views.listContainer = findViewById(R.id.list_container);
        views.loadingLayout = findViewById(R.id.loading);
        views.progressBar = (ProgressBar)findViewById(R.id.loading_progress);
        views.actionButton = (Button)findViewById(R.id.abort);
        views.emptyStateLayout = findViewById(R.id.is_empty);
        views.emptyMessage = (TextView)findViewById(R.id.is_empty_msg);
        views.emptyView = findViewById(R.id.is_empty_reload);
        views.countView = (TextView)findViewById(R.id.count);
        views.searchStateView = findViewById(R.id.search_state);
        views.searchStateText = (TextView)findViewById(R.id.search_state_text);
        views.title = (TextView)findViewById(R.id.title);
        views.extraButton = findViewById(R.id.search_state_close);
        return views;
    }

    @Override
    protected BbsListAdapter createAdapter(RowBuilder rowBuilder) {
        // The screen is passed twice, as both arguments the adapter takes.
        return new BbsCommentListAdapter(this, this, rowBuilder);
    }

    @Override
    protected int getBaseUrlResId() {
        return R.string.bbs_url_base;
    }

    @Override
    protected int getBoardIdResId() {
        return R.string.bbs_url_board_id;
    }

    @Override
    protected int getShareTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected int getTitleResId() {
        return R.string.bbs_cl_title;
    }

    @Override
    protected Class getHomeActivityClass() {
        // Home is the topic list screen.
        return BbsTopicListScreen.class;
    }

    @Override
    protected Class getTopicActivityClass() {
        // Opening the topic editor from the menu starts the new comment screen.
        return BbsNewCommentScreen.class;
    }

    @Override
    protected boolean supportsSearch() {
        // As in BbsTopicListScreen: the stub inflates once, a later call finds none.
        ViewStub stub = (ViewStub)findViewById(R.id.stub_search_bar);
        if (stub == null) return false;

        // The inflated view replaces the stub in the layout, which is why findViewById finds no
        // stub on a second call.
        bottomBar = stub.inflate();
        searchBox = (EditText)bottomBar.findViewById(R.id.search_word);
        searchButton = bottomBar.findViewById(R.id.search);
        return true;
    }

    @Override
    protected ErrorMessageMapper getErrorMessenger() {
        return new BbsErrorStrings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate, so the banner gets the layout the base class has already
        // set.
        presenter = new AdBanner(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bbs_comment_list, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No menu while loading or before a topic has arrived; no posting in log mode, and the
        // favourites hold main-board topics only.
        if (loadState != 0 || topic == null) return false;

        menu.findItem(R.id.new_comment).setVisible(!logMode);
        MenuItem favorite = menu.findItem(R.id.favorite);
        favorite.setVisible(!sysopBoard);
        // The title names the action that is available: remove when the topic is already a
        // favourite, add otherwise.
        favorite.setTitle(topic.favorite ? R.string.bbs_tl_cm_remove_fav : R.string.bbs_tl_cm_add_fav);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The id keeps the resource's spelling.
        if (id == R.id.reflesh) {
            reloadComments();
        } else if (id == R.id.new_comment) {
            openTopicEditor();
        } else if (id == R.id.favorite) {
            // Asks to switch the topic's favourite state to its opposite.
            confirmFavorite(!topic.favorite);
        } else if (id == R.id.search) {
            showSearchResults();
        } else if (id == R.id.share) {
            shareTopic(topic);
        } else {
            // Unhandled items return false so the system's default handling applies.
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner after the base class has resumed.
        presenter.resume();
    }

    @Override
    public void a(String title, String description, String text, Bitmap imgBanner, Bitmap imgLandscapeBanner) {
        // Passes the banner texts and both bitmaps on to the presenter unchanged.
        presenter.update(title, description, text, imgBanner, imgLandscapeBanner);
    }
}
