/*
 * Shows one board's topic list in an abstract Activity, with tabs for all topics (mode 0),
 * favorites (1), search (2), a favorites multi-delete state (3) and the sysop board (4).
 * Subclasses supply the layout, views, board URL and id resources, adapter, error mapper and
 * target activities through the abstract methods. A load runs in two steps: loadTopics starts a
 * ThreadListTask (loadState 1), then loadReports either downloads the report list or reads it from
 * the one-hour cache (loadState 2). onLoadFinished then draws the current mode and sets loadState
 * back to 0. mode, loadState, loadCancelled and sysopFetchAllowed are shared by these steps, and
 * setMode only redraws while no load is running.
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mellator.android.bbs.BbsLoadThread;
import com.mellator.android.bbs.BbsUrlTemplate;
import com.mellator.android.bbs.ReportRecord;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportStore;
import com.mellator.android.bbs.ReportThread;
import com.mellator.android.bbs.RequestType;
import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.TextFormatter;
import com.mellator.android.bbs.ThreadListTask;
import com.mellator.android.bbs.TopicLoadThread;
import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;
import com.mellator.android.bbs.UserHashStore;
import com.mellator.android.bbs.UserIdProvider;
import com.mellator.android.bbs.UserUrlBuilder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply every board-specific value through the abstract methods near the end. All
 * topic, report and favorite state lives in the protected fields below and is reached only on the
 * UI side through these methods and the listener classes given this activity.
 */
public abstract class TopicListActivity extends Activity {

    // Managed Threads -----------------------------------------------------

    /**
     * 更新ボタンタップ、リレーションの表示/非表示切り替え時の、最新リレーション全件取得スレッド
     */
    protected ThreadListTask topicLoader = null;

    /**
     * 通報されたリクエストID一覧（と通報ログID）の取得スレッド
     */
    protected BbsLoadThread reportLoader = null;

    /**
     * 検索スレッド
     */
    protected SearchThread searchTask = null;

    /**
     * プログレス
     */
    protected ProgressDialog progressDialog = null;

    // Models --------------------------------------------------------------

    protected List allTopicList = null;

    /**
     * すべてのリレーション一覧
     */
    protected ReportItem[] allTopics = null;

    /**
     * すべてのリレーション一覧の更新日時
     */
    protected long allTopicsTime = 0;

    /**
     * お気に入り一覧
     */
    protected ReportItem[] favoriteTopics = null;

    /**
     * 検索結果一覧
     */
    protected ReportItem[] searchResults = null;

    protected List sysopTopicList = null;

    /**
     * SysOp掲示板のリレーション一覧
     */
    protected ReportItem[] sysopTopics = null;

    /**
     * SysOp掲示板のリレーション一覧の更新日時
     */
    protected long sysopTopicsTime = 0;

    /**
     * 通報したリレーション/ログのID一覧
     */
    protected Set reportedKeys = null;

    /**
     * 通報したSysOp掲示板のID一覧
     */
    protected Set sysopReportedKeys = null;

    /**
     * 検索条件
     */
    protected String searchQuery = null;

    // Views ---------------------------------------------------------------

    /**
     * リレーションの一覧
     */
    protected ListView listView;

    /**
     * ロード中を示すウィンドウ
     */
    protected View loadingOverlay;

    /**
     * ローディング進捗
     */
    protected ProgressBar progressBar;

    /**
     * 再ロードボタン
     */
    protected Button reloadButton;

    /**
     * 空・エラー時のウィンドウ
     */
    protected View emptyStateView;

    /**
     * 空・エラー時のテキスト
     */
    protected TextView emptyText;

    /**
     * 更新ボタン
     */
    protected View retryContainer;

    /**
     * すべて・最新タブ
     */
    protected RadioButton allTopicsRadio;

    /**
     * お気に入りタブ
     */
    protected RadioButton favoritesRadio;

    /**
     * 検索タブ
     */
    protected RadioButton searchRadio;

    /**
     * Checked by setTabChecked only for mode 4. Its click listener is attached in onCreate
     * together with the other three tabs.
     */
    protected RadioButton sysopRadio;

    /**
     * Gets an OptionsMenuClickListener in onCreate. It is not touched anywhere else in this class.
     */
    protected View sysopReportsView;

    /**
     * Set by each show*State method. The all and sysop tabs both use bbs_tl_title, the search and
     * favorites tabs their own titles.
     */
    protected TextView titleText;

    // Adapters ------------------------------------------------------------

    /**
     * すべてのリレーション一覧
     */
    protected ReportListAdapter allAdapter = null;

    /**
     * お気に入りの一覧
     */
    protected ReportListAdapter favoritesAdapter = null;

    /**
     * 検索結果一覧
     */
    protected ReportListAdapter searchAdapter = null;

    /**
     * SysOp掲示板のリレーション一覧
     */
    protected ReportListAdapter sysopAdapter = null;

    // UI Components -------------------------------------------------------

    protected View searchPanel = null;

    /**
     * setupSearchPanel fills it from searchQuery and attaches the watcher and editor-action
     * listeners. searchTopics uses its window token to hide the soft keyboard.
     */
    protected EditText searchInput = null;

    /**
     * setupSearchPanel enables it only when the trimmed query is non-empty. For example, a query
     * of "  " leaves it disabled.
     */
    protected View searchButton = null;

    /**
     * Hidden by enterDeleteMode and shown again by exitDeleteMode, so that only one of the two
     * action bars is visible at a time.
     */
    protected View normalActionBar = null;

    /**
     * Made visible with the bbs_child_enter animation on entering mode 3. exitDeleteMode clears
     * that animation before setting it GONE.
     */
    protected View deleteActionBar = null;

    /**
     * Set only on entering delete mode, to the multi-delete title.
     */
    protected TextView actionTitle = null;

    /**
     * Gets its listener in enterDeleteMode, and only when supportsFavoriteDelete() returns true.
     */
    protected Button confirmDeleteButton = null;

    /**
     * Like the confirm button, its listener is set only when supportsFavoriteDelete() returns
     * true.
     */
    protected Button cancelDeleteButton = null;

    /**
     * 現在のモード（0: すべて、1: お気に入り、2: 検索、3: お気に入り削除、4: SysOp掲示板）
     */
    protected int mode = 0;

    /**
     * Each tab keeps a pair: the adapter position of the first visible row and that row's top in
     * pixels, which is negative when the row is partly scrolled off. saveScrollPosition writes the
     * pair of the current mode, and restoreScrollPosition feeds it to setSelectionFromTop.
     */
    protected int allScrollPosition = 0;
    protected int allScrollOffset = 0;

    protected int searchScrollPosition = 0;
    protected int searchScrollOffset = 0;

    protected int favoritesScrollPosition = 0;
    protected int favoritesScrollOffset = 0;

    /**
     * Never retained across a configuration change, because onRetainNonConfigurationInstance saves
     * the sysop pair but onCreate has no sysop list to show it with.
     */
    protected int sysopScrollPosition = 0;
    protected int sysopScrollOffset = 0;

    /**
     * ロード状態（0: なし、1: リレーション一覧、2: 通報一覧）
     */
    protected int loadState = 0;

    /**
     * リレーション更新がキャンセルされたか。
     */
    protected boolean loadCancelled = false;

    /**
     * SysOp掲示板のリレーション取得を許可するか。
     */
    protected boolean sysopFetchAllowed = true;

    /**
     * setContentView runs before getViews, so the views the subclass returns can come from the new
     * layout; they are then copied into fields. The whole body sits inside one catch of Throwable
     * that only logs, so a failure part way through leaves the activity running with whatever was
     * set up by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called outside the try block, so an exception from the framework setup still propagates.
        super.onCreate(savedInstanceState);

        try {
            // Created first: loadReports and the deletion and report callbacks post their UI work
            // to this handler.
            handler = new Handler();

            // レイアウトの生成。
            setContentView(getLayoutId());

            // 画面の構成コントロール群の取得。
            ActivityViews views = getViews();
            // The holder returned by getViews is only read here. From now on all code uses these
            // fields.
            listView = views.listView;
            loadingOverlay = views.progressContainer;
            progressBar = views.progressBar;
            reloadButton = views.retryButton;
            emptyStateView = views.emptyStateView;
            emptyText = views.emptyText;
            retryContainer = views.retryContainer;
            allTopicsRadio = views.allTabButton;
            favoritesRadio = views.favoritesTabButton;
            searchRadio = views.searchTabButton;
            sysopRadio = views.sysopTabButton;
            sysopReportsView = views.sysopReportsView;
            titleText = views.titleText;
            normalActionBar = views.normalActionBar;

            // 「再表示」ボタンのクリックリスナ設定。
            retryContainer.setOnClickListener(new ReloadTopicsClickListener(this));

            // 更新ボタンのクリックリスナ設定。
            reloadButton.setOnClickListener(new LoadClickListener(this));

            // リレーション一覧のクリックリスナ設定。
            listView.setOnItemClickListener(new TopicItemClickListener(this));

            // リレーション一覧のコンテキストメニュー設定。
            registerForContextMenu(listView);

            // 復元すべき情報を復元する。
            Object data = getLastNonConfigurationInstance();
            // Non-null only after a configuration change, when onRetainNonConfigurationInstance
            // returned a TopicListRetainedState. The arrays come back as references, so no reload
            // is needed. The sysop list is not among the values copied back, so the sysop tab
            // fetches again when shown.
            if (data != null) {
                // あればリストの参照を復元。
                TopicListRetainedState state = (TopicListRetainedState) data;
                allTopics = state.allTopics;
                favoriteTopics = state.favoriteTopics;
                searchResults = state.searchResults;
                mode = state.mode;
                searchQuery = state.searchQuery;

                // With no retained list, the overlay stays visible and loadTopics below starts a
                // fresh load. Scroll pairs are copied back only in this branch.
                if (allTopics != null) {
                    // リレーション一覧がすでにある場合。
                    loadState = 0;
                    loadingOverlay.setVisibility(View.GONE);

                    // スクロール位置を復元。
                    allScrollPosition = state.allScrollPosition;
                    allScrollOffset = state.allScrollOffset;
                    searchScrollOffset = state.searchScrollOffset;
                    searchScrollPosition = state.searchScrollPosition;
                    favoritesScrollPosition = state.favoritesScrollPosition;
                    favoritesScrollOffset = state.favoritesScrollOffset;
                    sysopScrollPosition = state.sysopScrollPosition;
                    sysopScrollOffset = state.sysopScrollOffset;

                    // Draws the restored tab directly; loadState was just set to 0, so nothing is
                    // waiting on a load. For mode 4, sysopFetchAllowed is still true here, so
                    // renderMode starts a sysop fetch instead of drawing.
                    renderMode(mode);
                }
            }

            // タブの選択状態を設定する。
            setTabChecked(mode);
            // Each tab has its own listener class bound to this activity.
            allTopicsRadio.setOnClickListener(new TabZeroClickListener(this));
            favoritesRadio.setOnClickListener(new TabOneClickListener(this));
            searchRadio.setOnClickListener(new TabTwoClickListener(this));
            sysopRadio.setOnClickListener(new TabFourClickListener(this));
            sysopReportsView.setOnClickListener(new OptionsMenuClickListener(this));
            // Runs on a first start and when the retained state had no topic list. A restored list
            // is shown as retained, without refetching topics or reports.
            if (allTopics == null) {
                loadTopics();
            }

        } catch (Throwable t) {
            // Errors are only logged, so the user may see a half-initialised screen rather than a
            // crash.
            Log.e("hcbbs.ui", "TLS#onCreate: ERROR", t);
        }
    }

    /**
     * Request code 1 comes from openNewTopic and 2 from openTopic. Only result code 1 is acted on
     * in either branch; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A new topic changes the list itself, so the whole list is fetched again rather than
            // patched.
            if (requestCode == 1) {
                // リレーション投稿画面からの場合。
                switch (resultCode) {
                    case 1:
                        // リレーションが投稿された場合、一覧を再取得。
                        loadTopics();
                        break;
                }

            } else if (requestCode == 2) {
                // コメント一覧画面からの場合。
                switch (resultCode) {
                    case 1:
                        // 「すべて」タブの項目の状態を更新する。
                        if (allTopics == null) {
                            // Without a list there is nothing to patch, so a full load is started
                            // instead.
                            loadTopics();
                        } else {
                            if (data != null) {
                                // The id defaults to 0 when the extra is missing, and the id > 0
                                // test then skips the update.
                                int id = data.getIntExtra("TopicID", 0);
                                if (id > 0) {
                                    boolean reported = data.getBooleanExtra(
                                            "TopicIsReported", false);
                                    boolean favorite = data.getBooleanExtra(
                                            "TopicIsFav", false);
                                    // This is a linear scan by topicId, and only the first item
                                    // that matches is updated.
                                    ReportItem[] items = allTopics;
                                    for (int i = 0, c = items.length; i < c; ++i) {
                                        ReportItem item = items[i];
                                        if (item.topicId == id) {
                                            // hidden follows reported only when the reported state
                                            // actually changed. For example, an item the user
                                            // unhid that comes back still reported stays visible.
                                            boolean wasReported = item.reported;
                                            item.reported = reported;
                                            if (wasReported != reported) {
                                                item.hidden = reported;
                                            }
                                            boolean wasFavorite = item.favorite;
                                            item.favorite = favorite;
                                            // This rule runs after the reported rule, so when both
                                            // flags changed on a canHide item the favorite rule
                                            // wins. For example, reported true and favorite true
                                            // gives hidden false.
                                            if (wasFavorite != favorite && item.canHide) {
                                                item.hidden = !(favorite);
                                            }
                                            break;
                                        }
                                    }
                                    // Only the all-tab adapter is notified. favoriteTopics is not
                                    // rebuilt here, so the favorites tab keeps its current array.
                                    allAdapter.notifyDataSetChanged();
                                    listView.invalidateViews();
                                }
                            }
                        }
                        break;
                }

            } else {
                // Request codes this class did not start go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable t) {
            Log.e("hcbbs.ui", "TLS#onActivityResult: ERROR", t);
        }
    }

    /**
     * コンテキストメニューの選択ハンドラ
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts as true, so a menu event for a missing item, or one that throws, is reported as
        // consumed.
        boolean result = true;
        try {
            // メニュー項目からリレーションを取得する。
            AdapterContextMenuInfo cmi = (AdapterContextMenuInfo) item.getMenuInfo();
            // getItemAt chooses the array for the current mode and returns null for a bad
            // position.
            Object topicItem = getItemAt(cmi.position);
            if (topicItem == null) {
                Log.w("hcbbs.ui", "TLS#onContextItemSelected: topicItem == null");
                return true;
            }

            // Only ReportItem rows get this class's menu ids; anything else goes to the default
            // handling.
            if (topicItem instanceof ReportItem) {
                result = handleContextItem(item, (ReportItem)topicItem);
            } else {
                result = super.onContextItemSelected(item);
            }

        } catch (Exception e) {
            Log.w("hcbbs.ui", "TLS#onContextItemSelected: ERROR", e);
        }

        return result;
    }

    /**
     * コンテキストメニューの生成
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {

        try {
            // Menus are built only for the topic list. A null or non-ReportItem row gets no menu
            // at all.
            if (v.equals(listView)) {
                // リレーション一覧の項目選択の場合。
                Object topicItem = getItemAt(((AdapterContextMenuInfo) menuInfo).position);
                if (topicItem == null || !(topicItem instanceof ReportItem)) {
                    return;
                }

                ReportItem item = (ReportItem)topicItem;
                buildContextMenu(menu, v, menuInfo, item);
            }
        } catch (Exception e) {
            Log.e("hcbbs.ui", "TLS#onCreateContextMenu: ERROR", e);
        }
    }

    /**
     * super.onDestroy runs first. The search task and the topic loader are then cancelled in
     * separate try blocks, so a failure in the first does not skip the second.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (searchTask != null) {
                searchTask.cancel();
            }
        } catch (Exception e) {
            // 無視。
        }

        try {
            if (topicLoader != null) {
                topicLoader.cancel();
            }
        } catch (Exception e) {
            // 無視。
        }
    }

    /**
     * キーダウンイベント
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 戻るキー（デバイスキー）を押したとき。
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // In delete mode, the back key leaves that mode and consumes the event instead of
            // closing the activity.
            if (mode == 3) {
                exitDeleteMode();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * saveScrollPosition runs first so that the current tab's pair is up to date before it is
     * copied.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // リレーション一覧のスクロール位置、等を保存する。
        saveScrollPosition();

        // 横断されるモデル参照などの情報を保存。
        TopicListRetainedState state = new TopicListRetainedState();
        state.allTopics = allTopics;
        state.favoriteTopics = favoriteTopics;
        state.searchResults = searchResults;
        state.searchQuery = searchQuery;
        state.mode = mode;
        // Scroll pairs are copied only when the all list has entries. Otherwise the state keeps
        // whatever values it was created with.
        if (allTopics != null && allTopics.length > 0) {
            try {
                state.allScrollPosition = allScrollPosition;
                state.allScrollOffset = allScrollOffset;
                state.favoritesScrollPosition = favoritesScrollPosition;
                state.favoritesScrollOffset = favoritesScrollOffset;
                state.searchScrollOffset = searchScrollOffset;
                state.searchScrollPosition = searchScrollPosition;
                state.sysopScrollOffset = sysopScrollOffset;
                state.sysopScrollPosition = sysopScrollPosition;
            } catch (Exception e) {
                // 例外を発生させない（値を復元できなかった場合、先頭から表示する）。
            }
        }
        return state;
    }

    /**
     * The offset is the top of child 0, which is the first visible row. For an empty list
     * getChildAt(0) is null, and the offset becomes 0.
     */
    protected void saveScrollPosition() {
        int position = listView.getFirstVisiblePosition();
        View firstView = listView.getChildAt(0);
        int offset = firstView == null ? 0 : firstView.getTop();

        // The default branch covers mode 0 and any mode without its own pair. The mapping must
        // match the one in restoreScrollPosition.
        switch (mode) {
        default:
            allScrollPosition = position;
            allScrollOffset = offset;
            break;
        case 1:
            favoritesScrollPosition = position;
            favoritesScrollOffset = offset;
            break;
        case 2:
            searchScrollPosition = position;
            searchScrollOffset = offset;
            break;
        case 4:
            sysopScrollPosition = position;
            sysopScrollOffset = offset;
            break;
        }
    }

    /**
     * Must be called after setAdapter, because setting an adapter moves the list back to the top.
     * For example, a saved pair (12, -30) shows row 12 with 30 pixels scrolled above the top.
     */
    protected void restoreScrollPosition() {

        switch (mode) {
        default:
            listView.setSelectionFromTop(allScrollPosition, allScrollOffset);
            break;
        case 1:
            listView.setSelectionFromTop(favoritesScrollPosition, favoritesScrollOffset);
            break;
        case 2:
            listView.setSelectionFromTop(searchScrollPosition, searchScrollOffset);
            break;
        case 4:
            listView.setSelectionFromTop(sysopScrollPosition, sysopScrollOffset);
            break;
        }
    }

    /**
     * リレーション一覧を更新する。
     */
    protected synchronized void loadTopics() {
        // 最新リレーション全件取得を行う。

        // リロード進行中の場合、キャンセルを行う。
        if (loadState == 1
                && topicLoader != null) {
            // Only the loader that matches loadState is cancelled: state 1 means the topic fetch
            // is running, state 2 the report fetch.
            try
            {
                // リロードスレッドのキャンセル。
                topicLoader.cancel();
            }
            catch (Exception e)
            {
                // 無視。
            }
            // The reference is dropped so the cancelled task is not touched again; it is replaced
            // further down.
            topicLoader = null;
        }

        // リロード進行中の場合、キャンセルを行う。
        if (loadState == 2
                && reportLoader != null) {
            try
            {
                // リロードスレッドのキャンセル。
                reportLoader.cancel();
            }
            catch (Exception e)
            {
                // 無視。
            }
            // The report loader is dropped as well, so cancelLoad will not cancel it a second
            // time.
            reportLoader = null;
        }

        // ロード状態にする。
        loadState = 1;
        // Clears an earlier cancelLoad, so errors from this new load are shown again by
        // showDownloadError.
        loadCancelled = false;

        // ローディングウィンドウを表示する。
        progressBar.setProgress(0);
        // The overlay stays up until onLoadFinished fades it out through hideProgress.
        loadingOverlay.setVisibility(View.VISIBLE);

        // リレーション一覧のURLを組み立てる。
        final boolean sysop = (mode == 4);
        // A sysop fetch is started by a redraw (renderMode) only once: after a failed or aborted
        // one, the redraw shows the reload view instead of fetching again.
        if (sysop) {
            sysopFetchAllowed = false;
        }
        // The sysop board always uses the fixed sysop URL and board id resources; every other mode
        // uses the subclass's board.
        String topicListUrl = new BbsUrlTemplate(
                    this,
                    sysop ? BbsStringIds.bbs_sysop_url_base : getBoardUrlRes(),
                    sysop ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdRes(),
                    RequestType.TOPIC_LIST).toString();

        // リレーションを取得し、コールバックを受ける。
        topicLoader = new ThreadListTask(topicListUrl);

        // 前回取得日時を渡す。
        topicLoader.setIfModifiedSince(sysop ? sysopTopicsTime : allTopicsTime);

        // コールバックの設定。状態を保存しておく。
        topicLoader.setListener(new LoadListener(this, mode));
        // LoadListener is given the mode at start time, so the listener is told which tab this
        // request was made for. setIfModifiedSince above passes the previous fetch time of that
        // same board.
        topicLoader.start();
    }

    /**
     * リレーション一覧取得をキャンセルする。
     */
    protected void cancelLoad() {
        // キャンセルする。
        // Either the topic load or the report-list load that follows it (loadState 2) is running.
        if (topicLoader != null || reportLoader != null) {
            // showDownloadError stays silent while this is true, so the aborted request's error
            // shows nothing. The next loadTopics resets it.
            loadCancelled = true;
            // Either loader may be null, so each is checked before cancel.
            try
            {
                if (topicLoader != null) topicLoader.cancel();
                if (reportLoader != null) reportLoader.cancel();
            }
            catch (Exception e)
            {
                // 無視。
            }
            // Both references are cleared before onLoadFinished. onLoadFinished redraws the
            // current mode with the data already held and sets loadState back to 0.
            topicLoader = null;
            reportLoader = null;
            onLoadFinished();
        }
    }

    /**
     * Modes 0, 1, 2 and 4 each check one radio. Any other value, such as 3, unchecks all four.
     */
    protected void setTabChecked(int mode) {
        allTopicsRadio.setChecked(mode == 0);
        favoritesRadio.setChecked(mode == 1);
        searchRadio.setChecked(mode == 2);
        sysopRadio.setChecked(mode == 4);
    }

    /**
     * The default branch draws the all tab for mode 0 and any mode not listed, such as 3. Mode 4
     * starts a fetch instead of drawing while sysopFetchAllowed is true.
     */
    protected void renderMode(int mode) {
        switch (mode) {
        default:
            showAllState();
            break;
        case 1:
            showFavoritesState();
            break;
        case 2:
            showSearchState();
            break;
        case 4:
            if (sysopFetchAllowed) {
                loadTopics();
                break;
            }
            showSysopState();
            break;
        }
    }

    /**
     * Skipped while finishing. A failure to load or start the animation is only logged.
     */
    protected void hideProgress() {
        if (!isFinishing()) {
            try {
                Animation anim =
                        AnimationUtils.loadAnimation(this, BbsLayoutIds.bbs_hide_alpha);
                anim.setAnimationListener(new HideAnimationListener(this));
                loadingOverlay.startAnimation(anim);
            } catch (Exception e) {
                Log.w("hcbbs.ui", "TLS#hideProgressMsg: ERROR", e);
            }
        }
    }

    /**
     * There are three states: null means no list was loaded, so only the reload view shows; zero
     * length shows the no-topic message with the reload view; otherwise the list is shown.
     */
    protected void showAllState() {
        setSearchPanelVisible(false);
        titleText.setText(BbsStringIds.bbs_tl_title);

        if (allTopics == null) {
            // リレーション一覧が取得できていない場合。

            // 一覧表示をなくす、更新ボタン、メッセージ領域を表示、エラー全画面、を表示する。
            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else if (allTopics.length == 0) {
            // リレーション一覧が0件の場合。

            // 一覧表示をなくす、メッセージ領域を表示、しない、エラー全画面、を表示する。
            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setText(BbsStringIds.bbs_no_topic);
            emptyText.setVisibility(View.VISIBLE);
            retryContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else {
            // リレーション一覧がある場合。

            // 一覧、リレーションエントリ、を表示、しない。
            listView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);

            // アダプターを作成する。
            if (allAdapter == null) {
                // The adapter is created once and reused. setItems then hands it the current array
                // every time the tab is drawn.
                allAdapter = createAdapter(this);
            }

            // 一覧を設定する。
            allAdapter.setItems(allTopics);
            listView.setAdapter(allAdapter);
            // Runs after setAdapter, which would otherwise leave the list at the top.
            restoreScrollPosition();
        }
    }

    /**
     * emptyQuery decides which message an empty result shows. For example, a null or "" query
     * gives bbs_tl_search_word_is_empty, and a query with no hits gives
     * bbs_tl_search_result_is_empty.
     */
    protected void showSearchState() {

        boolean emptyQuery = (searchQuery == null || searchQuery.length() == 0);
        setupSearchPanel();
        setSearchPanelVisible(true);
        titleText.setText(BbsStringIds.bbs_tl_title_search);

        if (searchResults == null) {
            // リレーション一覧が取得できていない場合。

            // 一覧表示をなくす、更新ボタン、メッセージ領域を表示、エラー全画面、を表示する。
            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else if (searchResults.length == 0) {
            // リレーション一覧が0件の場合。

            // 一覧表示をなくす、メッセージ領域を表示、しない、エラー全画面、を表示する。
            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setText(emptyQuery ?
                    BbsStringIds.bbs_tl_search_word_is_empty :
                    BbsStringIds.bbs_tl_search_result_is_empty);
            emptyText.setVisibility(View.VISIBLE);
            // Unlike the all tab, an empty search result hides the reload view.
            retryContainer.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else {
            // リレーション一覧がある場合。

            // 一覧、リレーションエントリ、を表示、しない。
            listView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);

            // アダプターを作成する。
            if (searchAdapter == null) {
                searchAdapter = createAdapter(this);
            }

            // アダプター上のモデルを設定する。
            searchAdapter.setItems(searchResults);
            listView.setAdapter(searchAdapter);
            restoreScrollPosition();
        }
    }

    /**
     * favoriteTopics is null until refreshFavorites has built it, and it is only built while
     * allTopics exists.
     */
    protected void showFavoritesState() {
        setSearchPanelVisible(false);
        titleText.setText(BbsStringIds.bbs_tl_title_favorites);

        if (favoriteTopics == null) {
            // リレーション一覧が取得できていない場合。

            // 一覧表示をなくす、お気に入り・削除中リレーションのメッセージ、更新ボタン、エラー全画面、を表示する。
            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else if (favoriteTopics.length == 0) {
            // リレーション一覧が0件の場合。

            // 一覧表示をなくす、お気に入り・削除中リレーションのメッセージ、メッセージ領域を表示、しない、エラー全画面、を表示する。
            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setText(BbsStringIds.bbs_tl_fav_is_empty);
            emptyText.setVisibility(View.VISIBLE);
            // An empty favorites list shows its message without the reload view.
            retryContainer.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else {
            // リレーション一覧がある場合。

            // 一覧、リレーションエントリ、を表示、しない。
            listView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);

            // アダプターを作成する。
            if (favoritesAdapter == null) {
                favoritesAdapter = createAdapter(this);
            }

            // アダプターに一覧を設定する。
            favoritesAdapter.setItems(favoriteTopics);
            listView.setAdapter(favoritesAdapter);
            restoreScrollPosition();
        }
    }

    /**
     * Mirrors showAllState for the sysop array. The only difference is the fetch it may start when
     * the list is missing.
     */
    protected void showSysopState() {
        setSearchPanelVisible(false);
        titleText.setText(BbsStringIds.bbs_tl_title);

        // On the sysop board a missing list triggers a fetch, if one is still allowed; after a
        // failed or aborted fetch it shows the reload view, as the other tabs do.
        if (sysopTopics == null) {
            // リレーション一覧が取得できていない場合。

            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.VISIBLE);

            if (sysopFetchAllowed) {
                // loadTopics makes the loading overlay visible, covering the reload view drawn
                // just above it.
                loadTopics();
            }
        } else if (sysopTopics.length == 0) {
            // リレーション一覧が0件の場合。

            listView.setAdapter(null);
            listView.setVisibility(View.INVISIBLE);
            emptyText.setText(BbsStringIds.bbs_no_topic);
            emptyText.setVisibility(View.VISIBLE);
            retryContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.VISIBLE);

        } else {
            // リレーション一覧がある場合。

            listView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);

            // アダプターを作成する。
            if (sysopAdapter == null)
            {
                sysopAdapter = createAdapter(this);
            }

            // アダプターに一覧を設定する。
            sysopAdapter.setItems(sysopTopics);
            listView.setAdapter(sysopAdapter);
            restoreScrollPosition();
        }
    }

    /**
     * Does nothing unless supportsSearch() returns true. A null query leaves the input empty and
     * the button disabled.
     */
    protected void setupSearchPanel() {
        if (supportsSearch()) {
            if (searchQuery != null) {
                searchInput.setText(searchQuery);
                searchButton.setEnabled(searchQuery.trim().length() > 0);
            } else {
                searchInput.setText("");
                searchButton.setEnabled(false);
            }
            searchInput.addTextChangedListener(new TopicSearchTextWatcher(this, this));
            searchInput.setOnEditorActionListener(new SearchEditorActionListener(this, this));
            searchButton.setOnClickListener(new TopicSearchClickListener(this, this));
        }
    }

    /**
     * Returns without changes when allTopics is null, so the previous searchResults stay. A null
     * or empty query gives a zero-length array, not null, which showSearchState treats as an empty
     * result.
     */
    protected void filterSearchResults() {

        if (allTopics == null || isFinishing()) {
            return;
        }

        String query = searchQuery;
        List result = new ArrayList();
        if (query != null && query.length() > 0) {
            for (ReportItem item : allTopics) {
                // SearchThread's rule: plain substring matching on poster name or title,
                // case-sensitive. Excluded items never match.
                if (!item.excluded && (item.authorName.contains(query) || item.title.contains(query))) {
                    result.add(item);
                }
            }
        }
        // Passing a zero-length array makes toArray allocate one of the right size. For example, 3
        // matches give a 3-element ReportItem array.
        searchResults = (ReportItem[])result.toArray(new ReportItem[0]);
    }

    /**
     * Rebuilds favoriteTopics from the favorites store: items found in allTopics first, then
     * placeholders for stored favorites not in the list. Any Throwable, including a non-numeric
     * board id, is logged and leaves favoriteTopics as it was.
     */
    protected void refreshFavorites() {

        if (allTopics == null || isFinishing()) {
            return;
        }

        // Holds the Defaults.class monitor, so any other code synchronizing on it cannot run at
        // the same time. isFinishing is checked again inside, because waiting for the lock can
        // take time.
        synchronized (Defaults.class) {
            try {

                if (isFinishing()) {
                    return;
                }

                // Migrations run before the store is read, so records they change are included. An
                // IOException from BoardMigrator is ignored, while a failure in FavoritesMigrator
                // ends the whole rebuild through the outer catch.
                FavoritesMigrator.migrateFavorites(this, getBoardUrlRes(), getBoardIdRes(), allTopics);

                try {
                    BoardMigrator.migrate(this);
                } catch (IOException e) {
                    // 無視。
                }

                TopicStore store = new TopicStore(this, "f");
                Set records = store.getAll();

                // お気に入りレコードからお気に入りリレーション一覧を作成。
                List<ReportItem> fav = new ArrayList(records.size());
                Set<TopicRecord> done = new HashSet(records.size());
                // One matcher is reused for every lookup, with only topicId changing. For that
                // reason, done receives copies made through the copy constructor. Lookups rely on
                // TopicRecord's equals and hashCode.
                TopicRecord matcher = new TopicRecord(
                        getString(getBoardUrlRes()),
                        Integer.valueOf(getString(getBoardIdRes())).intValue(),
                        0);
                for (ReportItem item : allTopics) {
                    matcher.topicId = item.topicId;
                    // Also rewrites the favorite flag on every item in allTopics from the store.
                    item.favorite = records.contains(matcher);
                    if (item.favorite) {
                        fav.add(item);
                        done.add(new TopicRecord(matcher));
                    }
                }

                // 現在のユーザーのクライアントID。
                String userHash = UserHashStore.getUserHash(this);

                // 一覧にないお気に入りレコードからリレーションを作成。
                List<ReportItem> deleted = new ArrayList(records.size());
                // Any record not matched in allTopics becomes a placeholder marked isLog and
                // favorite. Its title comes from record.author and its ownership from
                // record.extra, which are the fields toggleFavorite fills from item.title and
                // item.authorId.
                for (Object o : records) {
                    TopicRecord record = (TopicRecord)o;
                    if (!done.contains(record)) {
                        ReportItem item = new ReportItem();
                        item.topicId = record.topicId;
                        item.title = record.author;
                        item.date = record.date;
                        item.isLog = true;
                        item.favorite = true;
                        item.own = userHash != null && userHash.equals(record.extra);
                        deleted.add(item);
                    }
                }

                // 逆順にする。
                Collections.reverse(deleted);

                // 一覧にあるお気に入りの後に、一覧にないものを追加する。
                List<ReportItem> result = new ArrayList(records.size());
                // The final order is listed favorites in allTopics order, followed by unlisted
                // ones in reverse of the order getAll iterated them. For example, allTopics [A, B,
                // C] with B stored, and stored extras X then Y, gives [B, Y, X].
                result.addAll(fav);
                fav.clear();
                result.addAll(deleted);
                deleted.clear();

                favoriteTopics = (ReportItem[])result.toArray(new ReportItem[0]);

                // The timestamp is written only while the activity is not finishing.
                if (!isFinishing()) {
                    // お気に入り取得日時を保存。
                    UserPrefs.setFavTopicLastUpdated(this, System.currentTimeMillis());
                }

            } catch (Throwable t) {
                Log.e("hcbbs.ui", "TLS#setupFavItems: ERROR", t);
            }
        }
    }

    /**
     * The all and search adapters hold the same arrays whose items were changed in place, so
     * notifying them is enough. The favorites adapter needs setItems because refreshFavorites
     * replaced favoriteTopics with a new array.
     */
    protected void refreshAdapters() {

        // すべて・最新タブのアダプタに通知。
        if (allAdapter != null) {
            allAdapter.notifyDataSetChanged();
        }

        // お気に入りタブのアダプタに通知。
        if (favoritesAdapter != null) {
            favoritesAdapter.setItems(favoriteTopics);
            favoritesAdapter.notifyDataSetChanged();
        }

        // 検索タブのアダプタに通知。
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }

        // ListViewを無効化。
        listView.invalidateViews();

        // お気に入り取得日時を保存。
        UserPrefs.setFavTopicLastUpdated(this, System.currentTimeMillis());
    }

    /**
     * Each call makes a new dialog and stores it in progressDialog. The dialog cannot be cancelled
     * by the user, so it stays up until dismissProgress is called.
     */
    protected void showProgress(int resId) {
        // 処理のプログレスを表示する。

        progressDialog = new ProgressDialog(this);
        {
            // プログレスダイアログの設定。
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(resId));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

    }

    /**
     * A null panel is skipped, so subclasses without a search panel can still switch tabs.
     */
    protected void setSearchPanelVisible(boolean visible) {
        if (searchPanel != null) {
            searchPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * loadState becomes 2 for the whole step. Every error path puts it back to 0 before posting
     * its error runnable, while success paths leave it for onLoadFinished. The cached branch runs
     * synchronously, whereas the download branch finishes in DownloadListener.
     */
    protected void loadReports(final int loadMode) {
        loadState = 2;
        try {
            final boolean sysop = (loadMode == 4);

            if (!isReportCacheFresh(loadMode)) {
                Log.d("hcbbs.ui", "TLS#startDownloadReports: Downloading");
                // キャッシュが期限切れなので、リロードする。

                // 通報されたリクエストID一覧の取得URLを組み立てる。
                UserUrlBuilder urlBuilder = new UserUrlBuilder(
                                this,
                                sysop ? BbsStringIds.bbs_sysop_url_base : getBoardUrlRes(),
                                sysop ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdRes(),
                                RequestType.REPORT_LIST);
                try {
                    // Needs the application context. A NoSuchAlgorithmException ends the step
                    // here, before any thread is created.
                    urlBuilder.setUserId(UserIdProvider.getUserId(getApplicationContext()));
                } catch (NoSuchAlgorithmException e) {
                    Log.e("hcbbs.ui", "TLS#startDownload: ERROR at UserIDgen", e);

                    // エラー表示。
                    loadState = 0;
                    handler.post(new UserIdErrorRunnable(this, this, e));
                    return;
                }

                // ロード＆コールバックスレッドを作成。
                reportLoader = new BbsLoadThread(urlBuilder.toString());
                // The listener is given loadMode so the result is applied to the board that was
                // requested, even if the tab changes meanwhile.
                reportLoader.setListener(new DownloadListener(this, loadMode));
                reportLoader.start();

            } else {
                Log.d("hcbbs.ui", "TLS#startDownloadReports: Using cache");

                // Uses the same category keys as saveReports, so the cache reads back exactly what
                // was saved for the same board.
                String category = sysop ? "sysop" : Defaults.EMPTY_TOKEN;
                Set reports = ReportStore.loadReports(this, category);
                if (sysop) {
                    sysopReportedKeys = reports;
                } else {
                    reportedKeys = reports;
                }
                // The key set must be assigned first, because applyReportState reads it.
                // applyOwnership then sets own on the same array.
                applyReportState(loadMode);
                applyOwnership(loadMode);

                if (sysop) {
                    filterSearchResults();
                    refreshFavorites();
                }

                // Posted rather than run directly, so the page update runs later from the
                // handler's queue.
                handler.post(new LoadPageRunnable(this, this));
            }

        } catch (IOException e) {
            Log.e("hcbbs.ui", "TLS#startDownloadReports: ERROR at BbsReportStorage", e);

            // エラー表示。
            loadState = 0;
            // An IOException from ReportStore.loadReports lands here. loadState is reset so a
            // later setMode can redraw.
            handler.post(new ShowErrorRunnable(this, this, e));
        }
    }

    /**
     * 通報一覧のキャッシュが保存から1時間以内か。
     */
    protected boolean isReportCacheFresh(int loadMode) {
        // Each board has its own timestamp, and the cache stays fresh while its age is under
        // 3600000 ms (one hour). For example, 59 minutes is 3540000 and fresh, while exactly 60
        // minutes is stale.
        boolean fresh = true;
        long now = System.currentTimeMillis();
        if (loadMode == 4) {
            if (now - UserPrefs.getSysopBoardReportCacheUpdated(this) >= 3600000L) {
                fresh = false;
            }
        } else if (now - UserPrefs.getReportCacheUpdated(this) >= 3600000L) {
            fresh = false;
        }
        return fresh;
    }

    /**
     * Writes the whole key set of the board and passes 500 as the last argument. The timestamp is
     * updated only after the write succeeds, so after an IOException the cache stays stale and the
     * next load downloads again. Every element of the set must be a ReportRecord, or toArray
     * throws.
     */
    protected void saveReports(int loadMode) {
        try {
            final boolean sysop = (loadMode == 4);
            ReportStore.addReports(this, sysop ? "sysop" : Defaults.EMPTY_TOKEN,
                    sysop ? (ReportRecord[]) sysopReportedKeys.toArray(new ReportRecord[0])
                            : (ReportRecord[]) reportedKeys.toArray(new ReportRecord[0]), 500);

            // 保存日時を記録する。
            if (sysop) {
                UserPrefs.setSysopBoardReportCacheUpdated(this, System.currentTimeMillis());
            } else {
                UserPrefs.setReportCacheUpdated(this, System.currentTimeMillis());
            }
        } catch (IOException e) {
            Log.w("hcbbs.ui", "TLS#saveReports: ERROR", e);
        }
    }

    /**
     * The matcher holds the board's base URL string and numeric id, and topicId changes per item.
     * The array and key set for the board must both be non-null. For example, canHide and not
     * favorite gives hidden; a favorite canHide item is shown unless it is reported; a reported
     * item is always hidden.
     */
    protected void applyReportState(int loadMode) {
        final boolean sysop = (loadMode == 4);
        ReportRecord matcher = new ReportRecord();
        matcher.baseUrl = getString(sysop ? BbsStringIds.bbs_sysop_url_base : getBoardUrlRes());
        matcher.boardId = Integer.valueOf(getString(sysop ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdRes()));

        ReportItem[] allItems = sysop ? sysopTopics : allTopics;
        Set reportedSet = sysop ? sysopReportedKeys : reportedKeys;
        for (ReportItem item : allItems) {
            matcher.topicId = item.topicId;
            item.reported = reportedSet.contains(matcher);
            item.hidden =
                    (item.canHide && !item.favorite) || item.reported;
        }
    }

    /**
     * The sysop board compares against its own stored client id, and other boards against the user
     * hash. clientId must not be null, because equals is called on it.
     */
    protected void applyOwnership(int loadMode) {
        final boolean sysop = (loadMode == 4);
        final String clientId = sysop ?
                UserPrefs.getSysopBoardClientId(this) :
                UserHashStore.getUserHash(this);
        Log.d("hcbbs.ui", "TLS#setupItemsCreated: clientId = " + clientId);

        for (ReportItem item : sysop ? sysopTopics : allTopics) {
            // IDの一致でユーザー所有リレーションかを識別する。
            item.own = clientId.equals(item.authorId);
        }
    }

    /**
     * Selecting the current mode again does nothing. The old tab's scroll position is saved before
     * mode changes. During a load, only the mode is recorded, and onLoadFinished later draws
     * whatever mode is current then.
     */
    protected void setMode(int mode) {

        if (this.mode == mode) {
            return;
        }

        saveScrollPosition();

        this.mode = mode;
        if (loadState != 0) {
            return;
        }

        renderMode(mode);
    }

    /**
     * Works only from the favorites tab with at least one favorite. mode becomes 3 before the
     * adapter is put in selectable mode, so list clicks after this toggle selection instead of
     * opening topics.
     */
    protected void enterDeleteMode() {
        // お気に入りタブに１つ以上お気に入りがある場合のみ、削除できる。
        if (mode != 1) {
            return;
        }
        if (favoriteTopics == null || favoriteTopics.length == 0) {
            return;
        }

        mode = 3;
        if (supportsFavoriteDelete()) {
            // 削除確認、削除キャンセルのボタンのクリックリスナ設定。
            confirmDeleteButton.setOnClickListener(new BackClickListener(this, this));
            cancelDeleteButton.setOnClickListener(new RefreshClickListener(this, this));
        }

        // 通常のアクションバーを非表示、モードが変わったことを表示。
        normalActionBar.setVisibility(View.GONE);
        // Selections left over from an earlier delete session are cleared below, when the adapter
        // is reset.
        actionTitle.setText(BbsStringIds.bbs_tl_fav_multi_delete);

        // アダプタの選択を初期化、選択有効、項目更新。
        favoritesAdapter.clearSelection();
        favoritesAdapter.setSelectable(true);
        favoritesAdapter.notifyDataSetChanged();

        // ビューの状態を更新。
        listView.invalidateViews();

        // 編集モードのアクションバーを表示。
        deleteActionBar.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, BbsLayoutIds.bbs_child_enter);
        deleteActionBar.startAnimation(anim);
    }

    /**
     * Returns to the favorites tab without clearing the selection; enterDeleteMode clears it on
     * the next entry.
     */
    protected void exitDeleteMode() {
        if (mode != 3) {
            return;
        }
        mode = 1;

        // アダプタの選択無効、項目更新。
        favoritesAdapter.setSelectable(false);
        favoritesAdapter.notifyDataSetChanged();

        // ビューの状態を更新。
        listView.invalidateViews();

        // 通常のアクションバーを表示。
        normalActionBar.setVisibility(View.VISIBLE);

        // 編集モードのアクションバーを非表示。
        deleteActionBar.setAnimation(null);
        // The enter animation is removed before hiding, so the bar does not keep animating while
        // hidden.
        deleteActionBar.setVisibility(View.GONE);
    }

    /**
     * The selected ids are passed to getItem as list positions. With nothing selected it simply
     * leaves delete mode. Otherwise the progress dialog is shown before the removal thread starts.
     */
    protected void removeSelectedFavorites() {
        // 選択されたお気に入りを削除する。

        int[] select = favoritesAdapter.getSelectedIds();

        if (select.length == 0) {
            exitDeleteMode();
            return;
        }

        ArrayList<ReportItem> items = new ArrayList();
        for (int id : select) {
            Object item = favoritesAdapter.getItem(id);
            items.add((ReportItem)item);
        }

        showProgress(BbsStringIds.bbs_fav_removing);

        // 削除を実行する。
        FavoriteRemovalThread thread = new FavoriteRemovalThread(
                this, items.toArray(new ReportItem[0]));
        thread.start();
    }

    /**
     * A null array or an out-of-range position throws inside the try, and the method then returns
     * null. For example, position 5 on a 3-item list gives null.
     */
    protected Object getItemAt(int position) {
        // 現在のモードに応じて、適切な一覧からリレーションを取得する。

        try {
            switch (mode) {
            default:
                return allTopics[position];
            case 1:
            case 3:
                // Delete mode (3) shows the favorites too.
                return favoriteTopics[position];
            case 2:
                return searchResults[position];
            case 4:
                return sysopTopics[position];
            }

        } catch (Exception e) {
            // 無視。
        }
        return null;
    }

    /**
     * Request code 1 matches the first branch of onActivityResult, where result code 1 reloads the
     * list.
     */
    protected void openNewTopic() {
        // リレーション投稿画面を開く。

        Class postClass = getPostActivityClass();
        Intent intent = new Intent(this, postClass);
        startActivityForResult(intent, 1);
    }

    /**
     * Set in onCreate before any load can post to it.
     */
    protected Handler handler = null;

    /**
     * Called once from onCreate, after setContentView.
     */
    protected abstract ActivityViews getViews();

    protected abstract int getLayoutId();

    /**
     * This and getBoardIdRes return string resource ids. The board id string is parsed with
     * Integer.valueOf, so it must hold a decimal integer.
     */
    protected abstract int getBoardUrlRes();

    protected abstract int getBoardIdRes();

    protected abstract int getLabelRes();

    /**
     * Supplies both the message text for a Throwable and the retry button label used by
     * showDownloadError.
     */
    protected abstract ErrorMessageMapper getErrorMessenger();

    /**
     * Called at most once per tab, the first time that tab shows a non-empty list.
     */
    protected abstract ReportListAdapter createAdapter(Activity activity);

    /**
     * Gates all search panel setup in setupSearchPanel.
     */
    protected abstract boolean supportsSearch();

    /**
     * Decides whether the delete-mode buttons get listeners.
     */
    protected abstract boolean supportsFavoriteDelete();

    /**
     * The post screen is opened with request code 1, and the detail screen from
     * getDetailActivityClass with request code 2.
     */
    protected abstract Class getPostActivityClass();

    protected abstract Class getDetailActivityClass();

    protected void onLoadFinished() {
        if (isFinishing()) {
            return;
        }
        // The flag is cleared before renderMode below, so that renderMode(4) shows the fetched
        // list instead of calling loadTopics again (loadTopics has already cleared it for a
        // sysop fetch).
        if (mode == 4 && sysopTopics != null) {
            sysopFetchAllowed = false;
        }
        try {
            renderMode(mode);

            // ロード完了状態にする。
            loadState = 0;
            // The bar is filled to its maximum before the fade-out starts.
            progressBar.setProgress(progressBar.getMax());

            // ロード表示を消す。
            hideProgress();
        } catch (Throwable t) {
            Log.w("hcbbs.ui", "TLS#onDlEnd: ERROR", t);
        }
    }

    /**
     * Result code 2 shows the formatted refusal message with its time; any other code shows the
     * delete-complete text. The current mode is redrawn afterwards. The listener argument is not
     * read.
     */
    protected void onTopicDeleted(
            TopicLoadThread listener, ResultInfo result, ReportItem item) {
        // リレーション削除命令の完了通知。

        if (isFinishing()) {
            return;
        }
        // The progress dialog shown by deleteTopic is closed before the result dialog appears.
        dismissProgress();

        String msg;
        switch (result.code) {
            case 2:
                msg = TextFormatter.formatNgMessage(this, result.time, result.message);
                break;
            default:
                msg = getString(BbsStringIds.bbs_tl_delete_complete);
                break;
        }

        // アラートを表示する。
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .show();

        renderMode(mode);
    }

    /**
     * Closes the progress dialog and shows the mapped error. Unlike onTopicDeleted, it does not
     * redraw the list.
     */
    protected void onDeleteError(TopicLoadThread listener, Throwable th) {
        // リレーション削除のエラー通知。

        if (isFinishing()) {
            return;
        }

        dismissProgress();

        // エラーダイアログを表示する。
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getErrorMessenger().getErrorMessage(this, th))
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .show();
    }

    /**
     * リレーションの削除を行う。
     *
     * @param item 削除リレーション
     */
    protected void deleteTopic(ReportItem item) {
        // The progress dialog is shown before the URL is built. Log topics use DELETE_LOG_TOPIC,
        // and others use DELETE_TOPIC. Mode 4 sends the request to the sysop board.
        showProgress(BbsStringIds.bbs_tl_deleting);

        final int topicId = item == null ? 0 : item.topicId;

        // リレーション削除のURLを組み立てる。
        final boolean sysop = (mode == 4);
        String url = new BbsUrlTemplate(
                    this,
                    sysop ? BbsStringIds.bbs_sysop_url_base : getBoardUrlRes(),
                    sysop ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdRes(),
                    item.isLog ? RequestType.DELETE_LOG_TOPIC : RequestType.DELETE_TOPIC).toString();

        // 削除を実行し、コールバックを受ける。
        TopicLoadThread thread = new TopicLoadThread(url);
        {
            String postKey;

            try {
                // ユーザーIDの取得。
                postKey = UserIdProvider.getUserId(this);
            } catch (NoSuchAlgorithmException e) {
                Log.e("hcbbs.ui", "CLS#deleteComment: ERROR at UserIDgen", e);

                dismissProgress();
                // A NoSuchAlgorithmException closes the dialog and stops without showing any
                // message.
                return;
            }
            // The request is sent with the user id, the topic id and 0.
            thread.setParams(postKey, topicId, 0);
        }
        thread.setListener(new FavoriteRemoveCallback(this, item));
        thread.start();
    }

    /**
     * Only the positive button acts, through HideItemListener bound to the item; "no" and cancel
     * do nothing.
     */
    protected void confirmDelete(ReportItem item) {
        new AlertDialog.Builder(this)
            .setMessage(BbsStringIds.bbs_tl_question_delete)
            .setPositiveButton(android.R.string.yes, new HideItemListener(this, item))
            .setNegativeButton(android.R.string.no, null)
            .setCancelable(true)
            .setOnCancelListener(null)
            .show();
    }

    /**
     * The question depends on item.reported: a reported item is asked about withdrawal, and any
     * other item about reporting.
     */
    protected void confirmReport(ReportItem item) {

        new AlertDialog.Builder(this)
            .setMessage(item.reported ?
                    BbsStringIds.bbs_tl_question_cancel_report :
                    BbsStringIds.bbs_tl_question_report)
            .setPositiveButton(android.R.string.yes, new ConfirmItemListener(this, item))
            .setNegativeButton(android.R.string.no, null)
            .setCancelable(true)
            .setOnCancelListener(null)
            .show();
    }

    /**
     * The request type comes from two flags. For example, cancel with isLog gives
     * CANCEL_REPORT_LOG, cancel alone gives CANCEL_REPORT, isLog alone gives REPORT_LOG, and
     * neither gives REPORT.
     */
    protected void submitReport(ReportItem item, boolean cancel) {

        final boolean sysop = (mode == 4);
        final int baseUrlRes = sysop ? BbsStringIds.bbs_sysop_url_base : getBoardUrlRes();
        final int boardIdRes = sysop ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdRes();

        showProgress(cancel ?
                BbsStringIds.bbs_cancelling_report : BbsStringIds.bbs_reporting);

        String url =
                new BbsUrlTemplate(
                        this,
                        baseUrlRes,
                        boardIdRes,
                        cancel ?
                                item.isLog ?
                                        RequestType.CANCEL_REPORT_LOG :
                                        RequestType.CANCEL_REPORT :
                                item.isLog ?
                                        RequestType.REPORT_LOG :
                                        RequestType.REPORT).toString();
        ReportThread thread = new ReportThread(getApplicationContext(), url);
        {
            String postKey;
            try {
                // ユーザーIDの取得。
                postKey = UserIdProvider.getUserId(this);
            } catch (NoSuchAlgorithmException e) {
                Log.e("hcbbs.ui", "TLS#report: ERROR at UserIDgen", e);

                dismissProgress();
                return;
            }
            thread.setParams(postKey, item.topicId, 0);
        }
        // The board resources, the item and the cancel flag go to the callback, so the result is
        // applied to this item and board.
        thread.setListener(new ReportCallback(
                this, this, baseUrlRes, boardIdRes, item, cancel));
        thread.start();
    }

    /**
     * For example, an accepted report (cancel false, result 0) gives reported true and count +1.
     * An accepted withdrawal (cancel true, result 0) gives reported false and count -1. A report
     * refused with result 2 gives reported false with the count unchanged.
     */
    protected void onReportResult(final ReportThread thread,
            final ReportResult result, ReportItem item, final boolean cancel) {
        // リレーション通報/通報取り下げ命令の完了リスナ。

        if (isFinishing()) {
            return;
        }

        dismissProgress();

        String msg = null;
        // A refused withdrawal gets the refusal's message below, as a refused report does.
        if (cancel && result.result == 0) {
            msg = getString(BbsStringIds.bbs_report_cancelled);
        } else {
            switch (result.result) {
            case 0:
                msg = getString(BbsStringIds.bbs_report_complete);
                break;
            case 2:
                msg = TextFormatter.formatNgMessage(this, result.restrictedTo, result.reason);
                break;
            // Result 5 has its own message; every other unlisted result shows the general
            // communication error.
            case 5:
                msg = getString(BbsStringIds.bbs_report_error_count);
                break;
            default:
                msg = getString(BbsStringIds.bbs_error_com);
            }
        }

        // アラートを表示する。
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .show();

        // The item counts as reported after a successful report or a refused withdrawal. A
        // withdrawal or a refused report leaves it unreported, and hidden follows.
        item.reported =
                (cancel != (result.result == 0));
        item.hidden = item.reported;

        // Only a request the server took changes the count.
        if (result.result == 0) {
            item.reportCount += cancel ? -1 : 1;
        }

        // 通報状態が変わるので、アダプタを更新。
        allAdapter.notifyDataSetChanged();
        listView.invalidateViews();
    }

    /**
     * The item state is not touched on error, so the flags stay as they were before the request.
     */
    protected void onReportError(ReportThread thread, Throwable th) {
        // リレーション通報/通報取り下げ命令のエラー通知。

        if (isFinishing()) {
            return;
        }
        dismissProgress();

        // エラーダイアログを表示する。
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getErrorMessenger().getErrorMessage(this, th))
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .show();
    }

    /**
     * Only the positive button acts, through ReportItemClickListener bound to the item.
     */
    protected void confirmShowHidden(ReportItem item) {
        new AlertDialog.Builder(this)
            .setMessage(BbsStringIds.bbs_tl_question_show_hidden)
            .setPositiveButton(android.R.string.yes, new ReportItemClickListener(this, item))
            .setNegativeButton(android.R.string.no, null)
            .setCancelable(true)
            .setOnCancelListener(null)
            .show();
    }

    /**
     * Shows nothing while finishing or after cancelLoad. The positive button uses the mapper's
     * retry label, and the negative button and back-cancel each have their own listener.
     */
    protected void showDownloadError(Throwable error) {
        if (isFinishing()) {
            return;
        }

        if (loadCancelled) {
            return;
        }

        try {
            // ロード失敗を表示し、リトライ選択肢を提供する。
            new AlertDialog.Builder(this)
                    .setMessage(getErrorMessenger().getErrorMessage(this, error))
                    .setPositiveButton(getErrorMessenger().getRetryRes(), new RefreshDialogListener(this))
                    .setNegativeButton(android.R.string.cancel, new ConfirmDialogListener(this))
                    .setOnCancelListener(new CancelDialogListener(this))
                    .show();
        } catch (Throwable t) {
            Log.w("hcbbs.ui", "TLS#onDlError: ERROR", t);
        }
    }

    /**
     * The ids match those added in buildContextMenu: 0 opens, 1 unhides, 2 toggles the favorite, 3
     * asks about reporting, 4 asks about deletion.
     */
    protected boolean handleContextItem(MenuItem item, ReportItem target) {
        boolean result;

        switch (item.getItemId()) {
            case 0:
                openTopic(target);
                result = true;
                break;
            case 1:
                unhideTopic(target);
                result = true;
                break;
            case 2:
                toggleFavorite(target);
                result = true;
                break;
            case 4:
                confirmDelete(target);
                result = true;
                break;
            case 3:
                confirmReport(target);
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * 非表示のリレーションを表示する。
     *
     * @param item 対象リレーション
     */
    protected void unhideTopic(ReportItem item) {
        // 非表示を解除する。
        item.hidden = false;

        // Only the in-memory flag changes. applyReportState sets hidden again on the next report
        // load.
        allAdapter.notifyDataSetChanged();
    }

    /**
     * On the sysop board only "open" is offered, plus delete for the user's own topic. Elsewhere a
     * hidden item offers only show-hidden, and a visible one offers open plus add or remove
     * favorite. Any non-sysop item the user does not own also gets report or withdraw.
     */
    protected void buildContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo, ReportItem target) {

        // タイトル表示。
        menu.setHeaderTitle(target.title);
        boolean sysop = mode == 4;
        if (sysop) {
            // リレーションを開く。
            menu.add(0, 0, 0, BbsStringIds.bbs_tl_cm_open);
        } else if (target.hidden) {
            // 隠された項目を表示する。
            menu.add(0, 1, 0, BbsStringIds.bbs_tl_cm_show_hidden);
        } else {
            // リレーションを開く。
            menu.add(0, 0, 0, BbsStringIds.bbs_tl_cm_open);
            // お気に入りに追加する/お気に入り解除
            menu.add(0, 2, 0, target.favorite ?
                    BbsStringIds.bbs_tl_cm_remove_fav : BbsStringIds.bbs_tl_cm_add_fav);
        }
        if (target.own) {
            // リレーションを削除する。
            menu.add(0, 4, 1, BbsStringIds.bbs_tl_cm_delete);
        } else if (!sysop) {
            if (target.reported) {
                // リレーションの通報を取り下げる。
                menu.add(0, 3, 2, BbsStringIds.bbs_tl_cm_cancel_report);
            } else {
                // リレーションを通報する。
                menu.add(0, 3, 2, BbsStringIds.bbs_tl_cm_report);
            }
        }
    }

    /**
     * The record stores title as "", the item's title in author and its authorId in extra.
     * refreshFavorites reads these fields back for placeholders. store.add or store.remove runs
     * before the flag flips, so an IOException leaves item.favorite unchanged.
     */
    protected void toggleFavorite(ReportItem item) {
        try {
            final boolean sysop = (mode == 4);
            final int baseUrlRes = sysop ? BbsStringIds.bbs_sysop_url_base : getBoardUrlRes();
            final int boardIdRes = sysop ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdRes();

            TopicRecord record = new TopicRecord(
                    getString(baseUrlRes),
                    Integer.valueOf(getString(boardIdRes)).intValue(),
                    item.topicId);
            record.title = "";
            record.author = item.title;
            record.date = item.date;
            record.extra = item.authorId;

            TopicStore store = new TopicStore(this, "f");

            int message;
            if (!item.favorite) {
                store.add(record);
                message = BbsStringIds.bbs_tl_fav_added;
            } else {
                store.remove(record);
                message = BbsStringIds.bbs_tl_fav_removed;
            }

            item.favorite = !item.favorite;

            // Rebuilds favoriteTopics and sets every favorite flag in allTopics from the store
            // again. refreshAdapters then passes the new array to the favorites adapter.
            refreshFavorites();

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            refreshAdapters();
        } catch (IOException e) {
            // エラーとして表示する。
            Log.e("hcbbs.ui", "TLS#addOrRemoveFavorites: ERROR", e);

            Toast.makeText(this, BbsStringIds.bbs_tl_fav_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The extra keys match those onActivityResult reads back. IsSysopBoard is true only in mode 4.
     */
    protected void openTopic(final ReportItem item) {
        // リレーション表示画面を開く。

        final Class topicClass = getDetailActivityClass();
        Intent intent = new Intent(this, topicClass);
        intent.putExtra("TopicID", item.topicId);
        intent.putExtra("TopicTitle", item.title);
        intent.putExtra("TopicIsLog", item.isLog);
        intent.putExtra("IsSysopBoard", mode == 4);
        startActivityForResult(intent, 2);
    }

    /**
     * The keyboard is hidden even for an empty query, which then returns without searching.
     * Whenever startSearch returns false, a new SearchThread is made and tried again with the same
     * topics and query.
     */
    protected void searchTopics(String query) {
        if (isFinishing()) {
            return;
        }

        // 文字入力を受け付けているスクリーンキーボード(IME)を非表示にする。
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        if (query.length() == 0) {
            return;
        }

        // 検索する。
        if (searchTask == null) {
            searchTask = new SearchThread(this);
        }

        // 検索を開始できるまでスレッドを作り直す。
        while (!searchTask.startSearch(allTopics, query)) {
            searchTask = new SearchThread(this);
        }
    }

    /**
     * Safe to call with no dialog showing. A failing dismiss is ignored, and the reference is
     * cleared either way.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // 無視する。
            }
            progressDialog = null;
        }
    }

    /**
     * In delete mode a tap toggles selection at that position. Otherwise a hidden item asks for
     * confirmation first, and a visible one opens directly. Any Throwable is logged.
     */
    protected void onListItemClick(
            AdapterView parent, View view, int position, long id) {
        try {
            if (mode == 3) {
                // 選択/解除をトグルし、更新する。
                favoritesAdapter.toggleSelected(position);
                favoritesAdapter.notifyDataSetChanged();
    
                listView.invalidateViews();

            } else {
                // 選択した項目を取得する。
                Object topicItem = getItemAt(position);
                if (topicItem == null) {
                    Log.w("hcbbs.ui", "TLS#onListItemClick: item == null");
                    return;
                }

                if (!(topicItem instanceof ReportItem)) {
                    return;
                }

                final ReportItem target = (ReportItem)topicItem;

                if (target.hidden) {
                    // 確認ダイアログを表示する。
                    confirmShowHidden(target);

                } else {
                    // リレーション表示画面を開く。
                    openTopic(target);
                }
            }
        } catch (Throwable th) {
            Log.e("hcbbs.ui", "TLS#onAdapterUtility.ThreadListItemClick: ERROR", th);
        }
    }
}
