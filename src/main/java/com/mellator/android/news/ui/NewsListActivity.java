package com.mellator.android.news.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedLoadTask;
import com.mellator.android.updatecheck.CheckerService;

/**
 * Base screen for a news list, where subclasses supply the layout, title, views, adapter, list
 * name, detail screen and whether sites may be hidden. onCreate restores the scroll position and
 * any items kept across a configuration change, then downloads, shows local data or does nothing.
 * Each load runs through the single FeedLoadTask held in loader, and every new load aborts the
 * previous one first. Its NewsLoadCallback posts results through uiHandler to showItems or to an
 * error dialog. Context menu actions mark an item read or unread on a thread, or hide its whole
 * site after confirmation.
 */
public abstract class NewsListActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here on the main thread, so runnables that the load callback posts to it run on
        // this thread and may touch views.
        uiHandler = new Handler();
        // When the helper reports a fixed orientation, this instance skips loading, the update
        // check and the time-tick receiver, as onResume and onPause also check.
        orientationFixed = OrientationHelper.applyScreenOrientation(this);

        setContentView(getLayoutResId());
        setTitle(getTitleResId());

        NewsViews resourceViews = findViews();
        listView = resourceViews.list;

        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NewsItemClickListener(this));

        progressContainer = resourceViews.footerView;
        progressBar = resourceViews.progressBar;
        statusText = resourceViews.statusText;

        if (savedInstanceState != null) {
            // Both default to 0, the top of the list, when the bundle lacks them.
            savedListTop = savedInstanceState.getInt(INSTATE_LIST_POSITION_TOP, 0);
            savedListOffset = savedInstanceState.getInt(INSTATE_LIST_POSITION_OFFSET, 0);
        }
        // Non-null only when onRetainNonConfigurationInstance ran for the previous instance, and
        // the stored items inside may still be null.
        Object last = getLastNonConfigurationInstance();
        if (last != null) {
            NewsItemList store = (NewsItemList) last;
            items = store.items;
            if (items != null) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                listView.invalidateViews();
            }
        } else {
            items = null;
        }
        // Applied even when there are no items yet; showItems falls back to these values while the
        // list is still empty.
        listView.setSelectionFromTop(savedListTop, savedListOffset);

        registerForContextMenu(listView);

        if (!orientationFixed) {
            if (items != null) {
                // Items survived a configuration change; nothing to load
                progressContainer.setVisibility(View.GONE);
            } else {
                // Milliseconds since the last finished load, where 3600000 is one hour. For
                // example, a load 30 minutes ago gives 1800000, which is not over the limit, so
                // the data version decides next.
                long sinceLastLoad = System.currentTimeMillis() - NewsPrefs.getLastLoadedTime(this);
                if (sinceLastLoad > 3600000L) {
                    // Last load is more than an hour old
                    loadNews(false);
                } else if (NewsPrefs.getDataVersion(this) < 2) {
                    // Data stored before version 2 is downloaded again even when it is recent.
                    loadNews(false);
                } else {
                    // Recent data in the current version is shown from local storage, with a hint
                    // to refresh.
                    reloadFromCache();
                    showRefreshMessage();
                }
            }
            CheckerService.startCheck(this);
        }
    }

    protected void onResume() {
        super.onResume();
        if (!orientationFixed) {
            // Registered only while resumed and unregistered in onPause under the same flag; the
            // two must stay paired, or unregisterReceiver throws for a receiver that is not
            // registered.
            registerReceiver(timeTickReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    protected void onPause() {
        super.onPause();
        if (!orientationFixed) {
            unregisterReceiver(timeTickReceiver);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            outState.putInt(INSTATE_LIST_POSITION_TOP, listView.getFirstVisiblePosition());
            // getChildAt() takes an index among the currently shown child views,
            // so 0 is the first visible row
            View first = listView.getChildAt(0);
            // The top edge of the first visible row, 0 or negative when it is partly scrolled off.
            // It is skipped when no row is laid out, and onCreate then restores offset 0.
            if (first != null)
                outState.putInt(INSTATE_LIST_POSITION_OFFSET, first.getTop());
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // loader is null when no load has started; the resulting exception is caught and
            // ignored, like any failure from abort.
            loader.abort();
        } catch (Throwable e) {
        }
        loader = null;
    }

    public Object onRetainNonConfigurationInstance() {
        // Hands the current items to the next instance after a configuration change; onCreate
        // reads them back through getLastNonConfigurationInstance.
        NewsItemList store = new NewsItemList();
        store.items = items;
        return store;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (v.equals(listView)) {
                int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
                // Treats the adapter position as an index into items. A null array or an
                // out-of-range position lands in the catch below, is only logged, and leaves the
                // menu without items.
                FeedItem item = items[pos];
                menu.setHeaderTitle(item.title);
                // Only the opposite of the item's current read state is offered.
                if (item.read) {
                    menu.add(Menu.NONE, MENU_ITEM_SET_UNREAD, Menu.NONE,
                            StringResources.menu_set_unread);
                } else {
                    menu.add(Menu.NONE, MENU_ITEM_SET_READ, Menu.NONE,
                            StringResources.menu_set_read);
                }
                if (hasInvisibleSites()) {
                    menu.add(Menu.NONE, MENU_ITEM_SITE_INVISIBLE, Menu.NONE,
                            StringResources.menu_invisible_this_site);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "NLS#onCreateContextMenu: ERROR", e);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int pos = menuInfo.position;
            // Uses the same position-to-items indexing as the menu; any failure is logged and the
            // selection still counts as handled by returning true.
            FeedItem feedItem = items[pos];
            switch (item.getItemId()) {
            case MENU_ITEM_SET_READ:
                // The read flag is changed on a separate SetReadThread rather than on the UI
                // thread.
                new SetReadThread(this, feedItem, true).start();
                return true;
            case MENU_ITEM_SET_UNREAD:
                new SetReadThread(this, feedItem, false).start();
                return true;
            case MENU_ITEM_SITE_INVISIBLE:
                confirmHideSite(feedItem);
                return true;
            default:
                return super.onContextItemSelected(item);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "NLS#onContextItemSelected: ERROR", e);
            return true;
        }
    }

    private void confirmHideSite(FeedItem feedItem) {
        // Repeats the menu's check, so lists that do not allow hiding sites never show the dialog.
        if (hasInvisibleSites()) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            String message = getString(StringResources.news_confirm_invisible_site);
            // Puts the item's site title in place of the #name# placeholder in the message text.
            message = message.replace("#name#", feedItem.siteTitle);
            dlgBuilder.setMessage(message)
                    .setPositiveButton(android.R.string.yes, new InvisibleConfirmListener(this, feedItem))
                    .setNegativeButton(android.R.string.no, null) // Cancel
                    .show();
        }
    }

    /** Shows the given items, keeping the current scroll position. */
    void showItems(FeedItem[] newItems) {
        items = newItems;
        adapter.setItems(items);
        // The current position is taken only when the list already shows rows. Otherwise the
        // position restored in onCreate is used.
        if (listView.getCount() > 0) {
            savedListTop = listView.getFirstVisiblePosition();
            View first = listView.getChildAt(0);
            savedListOffset = first != null ? first.getTop() : 0;
        }
        // Setting the adapter again rebuilds the rows and resets scrolling, which is why the
        // position is captured above and reapplied right after.
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(savedListTop, savedListOffset);
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        hideProgress();
    }

    /** Hides the site of the given item from the list. */
    final void onSiteHidden(FeedItem item) {
        // Only the stored preference changes here; the current items still include that site until
        // the next load, which filters hidden sites in NewsLoadCallback.
        NewsPrefs.addInvisibleSite(this, item.siteId);
        Toast.makeText(this, StringResources.news_complete_invisible_site, Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
        listView.invalidateViews();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_OPTION:
            if (resultCode == Activity.RESULT_OK) {
                reloadFromCache();
            }
            break;
        case REQUEST_SETTINGS:
            // Expects the settings screen to always return an Intent carrying these two flags.
            if (data.getBooleanExtra("com.mellator.android.newsreader.ScreenOrientationIsChanged", false)) {
                // Applies the new orientation setting; orientationFixed keeps the value it got in
                // onCreate.
                OrientationHelper.applyScreenOrientation(this);
            }
            if (data.getBooleanExtra("com.mellator.android.newsreader.CacheLimitIsChanged", false)) {
                reloadFromCache();
            }
            break;
        case REQUEST_DETAIL:
            if (resultCode == Activity.RESULT_OK) {
                (new ReadStatusThread(this)).start();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the list from local data, or downloads it if nothing was
     * loaded yet.
     */
    final void reloadFromCache() {
        if (isFinishing()) {
            return;
        }
        // Abort a running load first
        try { loader.abort(); } catch(Exception e){}
        loader = null;
        // A stored time of 0 means no load has finished yet, so there is nothing local to show and
        // a download is started instead.
        if (NewsPrefs.getLastLoadedTime(this) == 0) {
            Log.i(LOG_TAG, "NLS#loadLocalItems: Performing first run(news)");
            loadNews(false);
        } else {
            try {
                statusText.setText(StringResources.loading);
                progressBar.setVisibility(View.VISIBLE);
                showProgress();

                // loadNews(true) differs from loadNews(false) only in the value passed to the
                // task's setForce.
                loadNews(true);
            } catch (Exception e) {
                Log.w(LOG_TAG, "NLS#loadLocalItems: ERROR", e);
                loader = null;
                hideProgress();
            }
        }
    }

    final void showRefreshMessage() {
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, StringResources.news_refresh_msg, Toast.LENGTH_LONG).show();
    }

    private void showProgress() {
        if (isFinishing()) {
            return;
        }
        try {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.w(LOG_TAG, "NLS#showProgressMsg: ERROR", e);
        }
    }

    final void hideProgress() {
        if (isFinishing()) {
            return;
        }
        try {
            Animation anim = AnimationUtils.loadAnimation(this, AnimResources.hide_alpha);
            anim.setAnimationListener(new HideAnimationListener(this));
            // The footer stays visible while it fades; HideAnimationListener sets it to GONE once
            // the animation ends.
            progressContainer.startAnimation(anim);
        } catch (Exception e) {
            Log.w(LOG_TAG, "NLS#showProgressMsg: ERROR", e);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract int getTitleResId();

    protected abstract NewsViews findViews();

    protected abstract NewsListAdapter createAdapter();

    /** Name of the list handed to the load task. */
    protected abstract String getListName();

    /** Starts a new load of the news list, aborting any running one. */
    protected void loadNews(boolean preCache) {
        if (isFinishing()) {
            return;
        }
        try {
            // Aborting first keeps loader pointing only at the newest task; a null loader throws
            // here, and the catch ignores it.
            loader.abort();
        } catch (Exception e) {}
        loader = null;

        statusText.setText(StringResources.loading);
        // The bar is hidden, while the footer with the loading text stays shown.
        progressBar.setVisibility(View.INVISIBLE);
        showProgress();

        FeedLoadTask task = new FeedLoadTask(this, getListName(), "news_list");
        task.setForce(preCache);
        // A fresh callback for each load, so a failed flag left by an earlier load does not block
        // this load's results.
        task.setListener(new NewsLoadCallback(this));
        loader = task;
        task.start();
    }

    protected abstract Class getDetailClass();

    /** Whether sites may be hidden from this list. */
    protected abstract boolean hasInvisibleSites();

    static final String LOG_TAG = "NR.UI";

    protected static final String INSTATE_LIST_POSITION_TOP = "ListPosTop";
    protected static final String INSTATE_LIST_POSITION_OFFSET = "ListPosOffset";

    /**
     * Created with the activity; registered only between onResume and onPause.
     */
    protected final TimeTickReceiver timeTickReceiver = new TimeTickReceiver(this);

    /**
     * Set once in onCreate; when true, this instance loads nothing and never registers the
     * receiver.
     */
    protected boolean orientationFixed = false;
    /**
     * Adapter position and pixel offset of the first visible row, read from saved state in
     * onCreate and refreshed by showItems.
     */
    protected int savedListTop = 0;
    protected int savedListOffset = 0;

    /**
     * Request codes matched in onActivityResult.
     */
    static final int REQUEST_OPTION = 1;
    static final int REQUEST_SETTINGS = 2;
    static final int REQUEST_DETAIL = 3;

    /**
     * Context menu item ids, which onContextItemSelected matches to pick the action.
     */
    static final int MENU_ITEM_SET_READ = 1;
    static final int MENU_ITEM_SET_UNREAD = 2;
    static final int MENU_ITEM_SITE_INVISIBLE = 3;

    protected ListView listView;
    protected ProgressBar progressBar;
    protected View progressContainer;
    protected TextView statusText;
    protected NewsListAdapter adapter;
    /**
     * Items currently handed to the adapter, which context menu positions index into; null until a
     * load finishes or a retained list arrives.
     */
    protected FeedItem[] items;
    /**
     * The running load task or null; each new load aborts and replaces it, as does onDestroy.
     */
    protected FeedLoadTask loader;
    protected Handler uiHandler;
}
