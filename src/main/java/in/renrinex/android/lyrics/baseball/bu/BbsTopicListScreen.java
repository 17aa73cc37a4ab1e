/*
 * Configures the board's topic-list screen by supplying its TopicListActivity base with the
 * layout, the view references, the board URL, board id and share-label string resources, the
 * detail and new-topic screens, an error-string mapper and a row adapter. The delete and search
 * bars sit in ViewStubs and are inflated on demand by the two support checks. The options menu
 * runs reload, posting, help, the board directory, sharing and delete mode. Its items are hidden
 * or disabled from the inherited loadState, mode and favoriteTopics. An AdBanner is built in
 * onCreate, resumed on each onResume and given whatever arrives through a.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellator.android.bbs.ui.ActivityViews;
import com.mellator.android.bbs.ui.BbsMenuActions;
import com.mellator.android.bbs.ui.ErrorMessageMapper;
import com.mellator.android.bbs.ui.ReportListAdapter;
import com.mellator.android.bbs.ui.TopicListActivity;

import net.dravivan.cloud.sdk.aj;

public class BbsTopicListScreen extends TopicListActivity implements aj {
    /**
     * Assigned in onCreate. onResume dereferences it, which works because onCreate runs before
     * onResume in the activity lifecycle.
     */
    private AdBanner presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_topic_list;
    }

    @Override
    protected ActivityViews getViews() {
        // Maps this layout's ids onto the shared ActivityViews slots, and some names differ: the
        // retry button is R.id.abort and the retry container is R.id.is_empty_reload. Each cast
        // throws ClassCastException if the layout gives that id a different view type.
        ActivityViews views = new ActivityViews();

        views.listView = (ListView)findViewById(R.id.list);
        views.progressContainer = findViewById(R.id.loading);
        views.progressBar = (ProgressBar)findViewById(R.id.loading_progress);
        views.retryButton = (Button)findViewById(R.id.abort);
        views.emptyStateView = findViewById(R.id.is_empty);
        views.emptyText = (TextView)findViewById(R.id.is_empty_msg);
        views.retryContainer = findViewById(R.id.is_empty_reload);
        views.allTabButton = (RadioButton)findViewById(R.id.tab_all);
        views.favoritesTabButton = (RadioButton)findViewById(R.id.tab_favorites);
        views.searchTabButton = (RadioButton)findViewById(R.id.tab_search);
        views.sysopTabButton = (RadioButton)findViewById(R.id.tab_sysop);
        views.sysopReportsView = findViewById(R.id.tab_more);
        views.titleText = (TextView)findViewById(R.id.title);
        views.normalActionBar = findViewById(R.id.tab);
        return views;
    }

    @Override
    protected int getBoardUrlRes() {
        return R.string.bbs_url_base;
    }

    @Override
    protected int getBoardIdRes() {
        return R.string.bbs_url_board_id;
    }

    @Override
    protected int getLabelRes() {
        return R.string.bbs_sharing_text;
    }

    @Override
    protected Class getDetailActivityClass() {
        return BbsCommentListScreen.class;
    }

    @Override
    protected Class getPostActivityClass() {
        return BbsNewTopicScreen.class;
    }

    @Override
    protected boolean supportsFavoriteDelete() {
        // As supportsSearch: the first call inflates the delete bar and fills the inherited
        // deleteActionBar, actionTitle and the two buttons; later calls find no stub.
        ViewStub stub = (ViewStub)findViewById(R.id.stub_delete_bar);
        if (stub == null) return false;

        deleteActionBar = stub.inflate();
        actionTitle = (TextView)deleteActionBar.findViewById(R.id.delete_title);
        confirmDeleteButton = (Button)deleteActionBar.findViewById(R.id.delete_ok);
        cancelDeleteButton = (Button)deleteActionBar.findViewById(R.id.delete_cancel);
        return true;
    }

    /**
     * Inflates the search bar once and fills the inherited searchPanel, searchInput and
     * searchButton. An inflated ViewStub leaves the hierarchy, so a second call finds null and
     * returns false, as does a layout that has no such stub.
     */
    @Override
    protected boolean supportsSearch() {
        ViewStub stub = (ViewStub)findViewById(R.id.stub_search_bar);
        if (stub == null) return false;

        searchPanel = stub.inflate();

        searchInput = (EditText)searchPanel.findViewById(R.id.search_word);
        searchButton = searchPanel.findViewById(R.id.search);
        return true;
    }

    @Override
    protected ErrorMessageMapper getErrorMessenger() {
        return new BbsErrorStrings();
    }

    @Override
    protected ReportListAdapter createAdapter(Activity activity) {
        return new BbsTopicListAdapter(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AdBanner(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bbs_topic_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any Throwable from an action is logged and reported as unhandled by returning false, so
        // a failing menu action does not end the activity.
        try {
            int id = item.getItemId();
            if (id == R.id.reflesh) {
                loadTopics();
            } else if (id == R.id.new_topic) {
                openNewTopic();
            } else if (id == R.id.help) {
                BbsMenuActions.showHelp(this);
            } else if (id == R.id.all_bbs) {
                BbsMenuActions.showAllBoards(this);
            } else if (id == R.id.share) {
                BbsMenuActions.share(this, getLabelRes());
            } else if (id == R.id.delete) {
                // After delete mode is entered, this branch returns false instead of reaching the
                // true at the end.
                enterDeleteMode();
                return false;
            } else {
                return false;
            }

            return true;
        } catch (Throwable tr) {
            Log.e("Cheer.BB.T", "BBS-TLS#onOptionsItemSelected: ERROR", tr);
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from showing while loadState is nonzero or mode is 3.
        // Otherwise the item states are recomputed before each display.
        if (loadState != 0 || mode == 3) return false;

        MenuItem menuItem = menu.findItem(R.id.new_topic);
        if (menuItem != null) {
            // New topic is hidden in mode 4 and shown in every other mode that reaches this point.
            menuItem.setVisible(mode != 4);
        }

        menuItem = menu.findItem(R.id.delete);
        if (menuItem != null) {
            // Delete is visible only in mode 1 and enabled only when favoriteTopics holds at least
            // one entry, so a null or empty array disables it.
            menuItem.setVisible(mode == 1);
            menuItem.setEnabled(favoriteTopics != null && favoriteTopics.length > 0);
        }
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
