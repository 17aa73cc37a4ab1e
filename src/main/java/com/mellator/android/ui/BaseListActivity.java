/*
 * Runs an abstract list screen that shows either blog entries or short posts read from local feed
 * tables, in one of three list modes (all, by category, favorites). onCreate takes listType,
 * mediaType, categoryId, the loaded items and scroll offsets from the state retained over a
 * configuration change, or else from stored preferences. It then wires the views returned by
 * createViews and decides whether to start a load. loadLocalItems aborts any running loader and
 * starts exactly one loader task, whose results go to NewsLoadCallback or TwitterLoadCallback.
 * refreshList and showItems then render blogItems or tweetItems and choose which empty-state views
 * appear. Subclasses supply the layout, adapters, table names, target activity classes and the
 * orientation hook.
 */
package com.mellator.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mellator.android.updatecheck.CheckerService;
import com.mellator.android.news.AltFeedLoadTask;
import com.mellator.android.news.BitmapLoaderThread;
import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedItemData;
import com.mellator.android.news.FeedLoadTask;
import com.mellator.android.news.KeyValuePair;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must return from createViews every view the methods below use without a null check:
 * list, loading views, abort, reload and refresh buttons, category tab, footer and both media
 * buttons.
 */
public abstract class BaseListActivity extends Activity {
	private static final Pattern URL_PATTERN = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+", Pattern.CASE_INSENSITIVE);
	/**
	 * Only ASCII letters and digits continue a tag, so "#tag_x" yields "#tag" and any other letter
	 * ends the match.
	 */
	private static final Pattern HASHTAG_PATTERN = Pattern.compile("\\#[0-9a-zA-Z]+", Pattern.CASE_INSENSITIVE);
	private static final Pattern MENTION_PATTERN = Pattern.compile("\\@[0-9a-zA-Z_]+", Pattern.CASE_INSENSITIVE);

	/**
	 * At most one of the two loaders is non-null at a time. Both are null when nothing is loading,
	 * and onResume starts a load only in that case.
	 */
	private FeedLoadTask blogLoader = null;
	private AltFeedLoadTask tweetLoader = null;
	/**
	 * Created and started in each onResume and stopped in onPause; context-menu actions call
	 * scheduleUpdate on it.
	 */
	private WidgetUpdateThread autoRefresher;
	/**
	 * Kept so that a new refresh toast, or onPause, can cancel the one still showing.
	 */
	private Toast refreshToast;

	protected Handler handler;
	protected View progressContainer;
	protected TextView loadingText;
	protected ProgressBar progressBar;
	protected Button abortButton;
	protected ListView listView;

	protected NewsListAdapter blogAdapter;
	protected TweetListAdapter tweetAdapter;

	protected RadioButton allModeButton;
	protected RadioButton categoryModeButton;
	protected RadioButton favoritesModeButton;
	protected View footerView;
	protected RadioButton blogLabelButton;
	protected RadioButton tweetLabelButton;
	protected View categoryTabView;
	protected View tabMenuView;
	protected TextView emptyText;
	protected View favoritesEmptyView;
	protected View emptyView;
	protected Button toFavoritesButton;

	/**
	 * Null means not loaded yet, and onCreate uses that to decide on a cached load. Both arrays
	 * are handed to the next instance across a configuration change.
	 */
	protected FeedItem[] blogItems;
	protected FeedItemData[] tweetItems;

	// Keys 0-7 hold the list position and top offset per mode and media type, 100 + categoryId * 2 (+1) per category
	private SparseIntArray scrollPositions;
	BitmapLoaderThread imageLoader = null;
	// 0: all, 1: by category, 2: favorites
	protected int listType;
	/**
	 * 0 checks the news button and 1 the twitter button in onCreate; with getListMode it selects
	 * which loader and adapter are used.
	 */
	protected int mediaType;
	/**
	 * Part of the category scroll key; in category mode a value of 0 makes refreshList show the
	 * "category is not selected" text.
	 */
	protected int categoryId;
	/**
	 * Registered in onResume and unregistered in onPause. The calls must stay paired, because
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private final TimeTickReceiver timeTickReceiver = new TimeTickReceiver(this);
	/**
	 * True when applyScreenOrientation forced an orientation different from the current one. In
	 * that case onCreate wires no views, and onResume and onPause skip everything that would touch
	 * the still-null list and loaders.
	 */
	private boolean orientationChanging = false;
	
	/**
	 * Passed to setContentView before createViews, so the views it returns must belong to this
	 * layout.
	 */
	protected abstract int getLayoutId();
	protected abstract NewsListAdapter createBlogAdapter();
	protected abstract TweetListAdapter createTweetAdapter();
	protected abstract Class getDetailActivityClass();
	protected abstract Class getListActivityClass();
	protected abstract String getBlogTableName();
	protected abstract String getTweetTableName();
	protected abstract boolean supportsBlogFavorites();
	protected abstract boolean supportsTweetFavorites();
	/**
	 * Called last by updateLabels, after the base class has set its own landscape or portrait
	 * texts.
	 */
	protected abstract void onOrientationChanged(boolean isLandscape);
	
	/**
	 * Item ids 1 (toggle favorite), 2 (mark read) and 3 (mark unread) must match the cases in
	 * onBlogMenuItem. Only one of 2 and 3 is added, chosen by the entry's current read flag.
	 */
	protected void createBlogContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo, FeedItem item) {
        menu.setHeaderTitle(item.title);
        if (supportsBlogFavorites()) {
	        if (AppPrefs.isFavoriteSiteId(this, item.siteId)) {
	        	menu.add(0, 1, 0, StringResIds.menu_remove_from_favorites);
	        } else {
	        	menu.add(0, 1, 0, StringResIds.menu_add_to_favorites);
	        }
        }
        if (item.read) {
        	menu.add(0, 3, 0, StringResIds.menu_set_unread);
        } else {
        	menu.add(0, 2, 0, StringResIds.menu_set_read);
        }
	}

	/**
	 * Only id 1 is ever added, and only when favorites are supported; favorite state is keyed by
	 * the item's title, while the header shows its siteLabel.
	 */
	protected void createTweetContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo, FeedItemData item) {
        menu.setHeaderTitle(item.siteLabel);
        if (supportsTweetFavorites()) {
	        if (AppPrefs.isTwFavoriteAccount(this, item.title)) {
	        	menu.add(0, 1, 0, StringResIds.menu_remove_from_favorites);
	        } else {
	        	menu.add(0, 1, 0, StringResIds.menu_add_to_favorites);
	        }
        }
	}
	
	/**
	 * Expects tweetItems to be non-null, since its length is read without a check. The cache map
	 * is handed to the adapter as the bitmaps for the rows.
	 */
	protected void showItems(Map cache) {
		if (isFinishing()) return;

		tweetAdapter.setItems(tweetItems);
		tweetAdapter.setBitmaps(cache);
		// The adapter is replaced only when another one is in place, so repeated refreshes of the
		// tweet list keep the existing binding.
		if (listView.getAdapter() != tweetAdapter) {
			listView.setAdapter(tweetAdapter);
		}
		tweetAdapter.notifyDataSetChanged();
		listView.invalidateViews();

		// Category tabs are hidden for tweets whatever listType is.
		if (categoryTabView != null) {
			categoryTabView.setVisibility(View.GONE);
		}
		if (tabMenuView != null) {
			tabMenuView.setVisibility(View.GONE);
		}
		if (tweetItems.length == 0) {
			// In favorites mode an empty result has two causes. With no favorite accounts at all,
			// the favorites hint is shown and reload and to-favorites are hidden; with accounts
			// but no posts, reload and to-favorites are shown.
			if (listType == 2) {
				if (AppPrefs.getTwFavoriteAccountIds(this).length == 0) {
					emptyText.setText(StringResIds.news_favorites_is_empty);
					if (favoritesEmptyView != null) {
						favoritesEmptyView.setVisibility(View.VISIBLE);
					}
					emptyView.setVisibility(View.GONE);
					if (toFavoritesButton != null) {
						toFavoritesButton.setVisibility(View.GONE);
					}
				} else {
					emptyText.setText(StringResIds.news_is_empty);
					if (favoritesEmptyView != null) {
						favoritesEmptyView.setVisibility(View.GONE);
					}
					emptyView.setVisibility(View.VISIBLE);
					if (toFavoritesButton != null) {
						toFavoritesButton.setVisibility(View.VISIBLE);
					}
				}
			} else {
				emptyText.setText(StringResIds.news_is_empty);
				if (toFavoritesButton != null) {
					toFavoritesButton.setVisibility(View.GONE);
				}
				emptyView.setVisibility(View.VISIBLE);
				if (favoritesEmptyView != null) {
					favoritesEmptyView.setVisibility(View.GONE);
				}
			}
			emptyText.setVisibility(View.VISIBLE);
		} else {
			if (favoritesEmptyView != null) {
				favoritesEmptyView.setVisibility(View.GONE);
			}
			emptyText.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			if (toFavoritesButton != null) {
				toFavoritesButton.setVisibility(
					listType == 2 ? View.VISIBLE : View.GONE
				);
			}
		}
		// The footer stays visible for tweets in every list mode, unlike refreshList, which hides
		// it in category mode.
		footerView.setVisibility(View.VISIBLE);
		hideProgressMessage();
	}
	
	/**
	 * Favorites are toggled synchronously in preferences, while read flags change on a background
	 * ReadFlagUpdateThread, so the row may still show the old flag until a later refresh.
	 */
	protected boolean onBlogMenuItem(MenuItem item, FeedItem info) {
        boolean handled = true;

        switch(item.getItemId()) {
        case 1: {
        	int siteId = info.siteId;
        	if (AppPrefs.isFavoriteSiteId(this, siteId)) {
        		AppPrefs.removeFavoriteSiteId(this, siteId);
        	} else {
        		AppPrefs.addFavoriteSiteId(this, siteId);
        	}
        	break;
        }
        case 2:
            (new ReadFlagUpdateThread(this, info, true)).start();
        	break;
        case 3:
            (new ReadFlagUpdateThread(this, info, false)).start();
        	break;
        default:
        	// Delegates to Activity.onContextItemSelected through super, not to this class's
        	// override, so there is no recursion.
        	handled = super.onContextItemSelected(item);
        	break;
        }
        return handled;
	}

	/**
	 * Ignores the menu item id and always toggles the favorite for info.title, which matches
	 * createTweetContextMenu adding only id 1.
	 */
	protected boolean onTweetMenuItem(MenuItem item, FeedItemData info) {
    	if (AppPrefs.isTwFavoriteAccount(this, info.title)) {
    		AppPrefs.removeTwFavoriteAccount(this, info.title);
    	} else {
    		AppPrefs.addTwFavoriteAccount(this, info.title);
    	}
    	return true;
	}

    /**
     * Skipped while finishing, because showing a dialog on a finishing activity can fail with a
     * bad window token. Retry passes retryAction to ConfirmClickListener, and both the negative
     * button and cancel get their own listeners.
     */
    protected void showErrorDialog(Throwable error, Runnable retryAction) {
		if (!isFinishing()) {
	        new AlertDialog.Builder(this)
	        	.setMessage(ErrorMessages.describeError(this, error))
	        	.setPositiveButton(StringResIds.retry, new ConfirmClickListener(this, retryAction))
	        	.setNegativeButton(android.R.string.cancel, new FinishClickListener(this))
	        	.setOnCancelListener(new FinishCancelListener(this))
	        	.setIcon(android.R.drawable.ic_dialog_alert)
	        	.show();
		}
    }

    /**
     * Exactly one of the three radios is checked for listType 0, 1 or 2; any other value leaves
     * them as the layout set them. Listeners are attached only after the initial setChecked calls,
     * so restoring the state does not trigger a mode change.
     */
    protected void setupModeButtons(ActivityViews views) {
    	allModeButton = views.allModeRadio;
    	categoryModeButton = views.categoryModeRadio;
    	favoritesModeButton = views.favoritesModeRadio;

    	switch (listType) {
        case 0:
        	if (allModeButton != null) {
        		allModeButton.setChecked(true);
        	}
        	if (categoryModeButton != null) {
        		categoryModeButton.setChecked(false);
        	}
        	if (favoritesModeButton != null) {
        		favoritesModeButton.setChecked(false);
        	}
        	break;
        case 1:
        	if (allModeButton != null) {
        		allModeButton.setChecked(false);
        	}
        	if (categoryModeButton != null) {
        		categoryModeButton.setChecked(true);
        	}
        	if (favoritesModeButton != null) {
        		favoritesModeButton.setChecked(false);
        	}
        	break;
        case 2:
        	if (allModeButton != null) {
        		allModeButton.setChecked(false);
        	}
        	if (categoryModeButton != null) {
        		categoryModeButton.setChecked(false);
        	}
        	if (favoritesModeButton != null) {
        		favoritesModeButton.setChecked(true);
        	}
        	break;
    	}
    	
		if (allModeButton != null) {
			allModeButton.setOnCheckedChangeListener(new ListModeCheckedListener(this, 0, views));
		}
		if (categoryModeButton != null) {
			categoryModeButton.setOnCheckedChangeListener(new ListModeCheckedListener(this, 1, views));
		}
		if (favoritesModeButton != null) {
			favoritesModeButton.setOnCheckedChangeListener(new ListModeCheckedListener(this, 2, views));
		}
    }

    /**
     * Landscape uses the "_v" text resources and portrait the "_h" ones, for each radio that
     * exists in the layout.
     */
    protected void updateModeButtonText(boolean isLandscape) {
    	if (isLandscape) {
    		if (allModeButton != null) {
    			allModeButton.setText(StringResIds.news_mode_all_v);
    		}
    		if (categoryModeButton != null) {
    			categoryModeButton.setText(StringResIds.news_mode_category_v);
    		}
    		if (favoritesModeButton != null) {
    			favoritesModeButton.setText(StringResIds.news_mode_favorites_v);
    		}
    	} else {
    		if (allModeButton != null) {
    			allModeButton.setText(StringResIds.news_mode_all_h);
    		}
    		if (categoryModeButton != null) {
    			categoryModeButton.setText(StringResIds.news_mode_category_h);
    		}
    		if (favoritesModeButton != null) {
    			favoritesModeButton.setText(StringResIds.news_mode_favorites_h);
    		}
    	}
    }

	/**
	 * Calling abort on a null loader throws a NullPointerException that is swallowed, so this is
	 * safe to call with no load running. Both fields are cleared before a new loader is chosen.
	 */
	protected void loadLocalItems(boolean useCache, final Runnable endAction) {
		if (isFinishing()) return;
		
		try {
			blogLoader.abort();
		} catch (Exception e) {
		}
		blogLoader = null;
		
		try {
			tweetLoader.abort();
		} catch (Exception e) {
		}
		tweetLoader = null;

		// getListMode returns only 0 or 1, so this branch and the one below split the same cases.
		// Example: mediaType 1 with listType 0 gives mode 1 and checks the tweet load time.
		if (getListMode() == 1) {
			// A stored load time of 0 marks a first run, and the cache flag is then forced off
			// whatever the caller passed.
			if (AppPrefs.getTwLastLoadedTime(this) == 0) {
				Log.i("BR.UI", "NLS#loadLocalItems: Performing first run(tw)");
				useCache = false;
			}
		} else {
			if (AppPrefs.getNewsLastLoadedTime(this) == 0) {
				Log.i("BR.UI", "NLS#loadLocalItems: Performing first run(news)");
				useCache = false;
			}
		}

		try {
			loadingText.setText(StringResIds.loading);
			showProgressMessage();
			if (getListMode() == 0) {
				blogLoader = new FeedLoadTask(this, getBlogTableName(), "blog_list");
				// The useCache flag as adjusted above is passed to setForce unchanged.
				blogLoader.setForce(useCache);
				blogLoader.setListener(new NewsLoadCallback(this, endAction));
				blogLoader.start();
			} else {
				tweetLoader = new AltFeedLoadTask(this, getTweetTableName(), "tw_list");
				tweetLoader.setForce(useCache);
				tweetLoader.setListener(new TwitterLoadCallback(this, endAction));
				tweetLoader.start();
			}
		} catch (Exception e) {
			Log.w("BR.UI", "NLS#loadLocalItems: ERROR", e);
			blogLoader = null;
			tweetLoader = null;
			hideProgressMessage();
		}
	}

	/**
	 * Called once, from onCreate, and only when no orientation change is pending.
	 */
	protected abstract ActivityViews createViews();

	/**
	 * categoryTab, footer and refreshButton are used without null checks, so every layout must
	 * provide them. tabMenu is optional.
	 */
	protected void setupViewVisibility(ActivityViews views) {
		final View categoryTab = views.categoryTab;
		final View tabMenu = views.tabMenu;
		final View footer = views.footer;
		final View refresh = views.refreshButton;

    	// A listType outside 0 to 2 leaves every view's visibility unchanged.
    	switch (listType) {
        case 0:
        	categoryTab.setVisibility(View.GONE);
        	if (tabMenu != null) {
            	tabMenu.setVisibility(View.GONE);
        	}
        	footer.setVisibility(View.VISIBLE);
        	refresh.setVisibility(View.GONE);
        	break;
        case 1:
        	categoryTab.setVisibility(View.VISIBLE);
        	if (tabMenu != null) {
    	    	tabMenu.setVisibility(View.VISIBLE);
        	}
        	footer.setVisibility(View.GONE);
        	refresh.setVisibility(View.GONE);
        	break;
        case 2:
        	categoryTab.setVisibility(View.GONE);
        	if (tabMenu != null) {
            	tabMenu.setVisibility(View.GONE);
        	}
        	footer.setVisibility(View.VISIBLE);
        	refresh.setVisibility(View.VISIBLE);
        	break;
    	}
	}

	/**
	 * Both buttons must be non-null; onCreate sets them from the news and twitter mode buttons
	 * before this can run.
	 */
	protected void updateCategoryLabels(boolean isLandscape) {
    	if (isLandscape) {
    		blogLabelButton.setText(StringResIds.category_blog_label_v);
    		tweetLabelButton.setText(StringResIds.category_tw_label_v);
    	} else {
    		blogLabelButton.setText(StringResIds.category_blog_label_h);
    		tweetLabelButton.setText(StringResIds.category_tw_label_h);
    	}
	}
	
    protected void updateFavoritesButtonText(boolean isLandscape) {
    	if (toFavoritesButton != null) {
    		if (isLandscape) {
    			toFavoritesButton.setText(StringResIds.news_to_favorites_v);
    		} else {
    			toFavoritesButton.setText(StringResIds.news_to_favorites_h);
    		}
    	}
    }

    /**
     * Preference 1 forces portrait and 2 landscape; any other value lets the device decide and
     * never asks for recreation. Example: preference 2 while the device is in portrait requests
     * landscape and returns true.
     */
    protected boolean applyScreenOrientation() {
		final Configuration conf = getResources().getConfiguration();
		final boolean currentIsLandscape = conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
		boolean needToRecreate = false;
		switch (AppPrefs.getScreenOrientation(this)) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			needToRecreate = conf.orientation != Configuration.ORIENTATION_PORTRAIT;
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			needToRecreate = !currentIsLandscape;
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
    	return needToRecreate;
    }

	/**
	 * Example: listType 2 with mediaType 1 reads keys 6 and 7. Every mediaType other than 0 shares
	 * the tweet slots, and listType 1 or any other value uses the per-category keys, which ignore
	 * mediaType.
	 */
	protected void restoreScrollPosition() {
		final int firstVisiblePosition;
		final int top;
		switch (listType) {
		case 0:
			firstVisiblePosition = scrollPositions.get(mediaType == 0 ? 0 : 2, 0);
			top = scrollPositions.get(mediaType == 0 ? 1 : 3, 0);
			break;
		case 2:
			firstVisiblePosition = scrollPositions.get(mediaType == 0 ? 4 : 6, 0);
			top = scrollPositions.get(mediaType == 0 ? 5 : 7, 0);
			break;
		default:
			firstVisiblePosition = scrollPositions.get(100 + categoryId * 2, 0);
			top = scrollPositions.get(100 + categoryId * 2 + 1, 0);
			break;
		}
		// onCreate calls this right after setAdapter, so the saved row and pixel offset apply to
		// the blog adapter in place then.
		listView.setSelectionFromTop(firstVisiblePosition, top);
	}

	/**
	 * Stores the first visible row and its top edge in pixels, so a later restore can reapply
	 * both. With no list or no child views both values fall back to 0.
	 */
	protected void saveScrollPosition() {
		final int firstVisiblePosition = listView != null ? listView.getFirstVisiblePosition() : 0;
		final View firstView = listView != null ? listView.getChildAt(0) : null;
		final int top = firstView != null ? firstView.getTop() : 0;
		switch (listType) {
		case 0:
			scrollPositions.put(mediaType == 0 ? 0 : 2, firstVisiblePosition);
			scrollPositions.put(mediaType == 0 ? 1 : 3, top);
			break;
		case 2:
			scrollPositions.put(mediaType == 0 ? 4 : 6, firstVisiblePosition);
			scrollPositions.put(mediaType == 0 ? 5 : 7, top);
			break;
		default:
			scrollPositions.put(100 + categoryId * 2, firstVisiblePosition);
			scrollPositions.put(100 + categoryId * 2 + 1, top);
			break;
		}
	}

	protected abstract void setupExtraViews();
	
	/**
	 * Returns 1 (tweet loader and adapter) only for mediaType 1 in all or favorites mode. Category
	 * mode always uses the blog path; for example, mediaType 1 with listType 1 returns 0.
	 */
	protected int getListMode() {
		if (mediaType != 1) return 0;
		if (listType == 0 || listType == 2) return 1;
		return 0;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Code 1 reloads from cache on success, code 2 reads two boolean extras, and code 3 comes
		// from openDetailActivity.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				saveScrollPosition();
				loadLocalItems(true, null);
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getBooleanExtra("com.mellator.android.blogreader.ScreenOrientationIsChanged", false)) {
					applyScreenOrientation();
				}
				// A changed cache limit reloads with the cache flag off, saving the scroll offset
				// first so it is not lost.
				if (data.getBooleanExtra("com.mellator.android.blogreader.CacheLimitIsChanged", false)) {
					saveScrollPosition();
					loadLocalItems(false, null);
				}
			}
			break;
    	case 3:
			// After a tweet there may be no blog items to mark.
			if (resultCode == Activity.RESULT_OK && blogItems != null) {
				(new ReadFlagLoaderThread(this)).start();
			}
    		break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		final int position = info.position;
		try {
			switch (getListMode()) {
	        case 0:
	        	// The casts rely on the adapter matching getListMode: blog rows hold FeedItem and
	        	// tweet rows FeedItemData. A mismatch throws ClassCastException, which is caught
	        	// below and makes the method return false.
	        	onBlogMenuItem(item, (FeedItem) listView.getAdapter().getItem(position));
	        	break;
	        case 1:
	        	onTweetMenuItem(item, (FeedItemData) listView.getAdapter().getItem(position));
	        	break;
	        }
			// In favorites mode, a toggled favorite can add or remove rows, so the list is
			// reloaded from cache with the scroll offset saved first.
			if (listType == 2) {
				saveScrollPosition();
				loadLocalItems(true, null);
			}
			autoRefresher.scheduleUpdate();
			return true;
		} catch (final Exception e) {
			Log.w("BR.UI", "NLS#onContextItemSelected: ERROR. position = " + position, e);
			return false;
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		orientationChanging = applyScreenOrientation();
		// The orientation is applied before any view exists, because a pending change means the
		// views are never wired.
		final Object lastInstance = getLastNonConfigurationInstance();
		// Retained state from a configuration change wins over stored preferences. The same
		// SparseIntArray instance is handed over, not rebuilt.
		if (lastInstance != null) {
			// The retained object is always a ViewState built by onRetainNonConfigurationInstance,
			// so the cast holds.
			final ViewState state = (ViewState) lastInstance;
			this.listType = state.listType;
			this.mediaType = state.mediaType;
			this.categoryId = state.categoryId;
			this.blogItems = state.items;
			this.tweetItems = state.tweets;
			this.scrollPositions = state.positions;
		} else {
			this.listType = AppPrefs.getLastNewsListMode(this);
			this.mediaType = AppPrefs.getLastMediaType(this);
			this.categoryId = AppPrefs.getLastNewsCategory(this);
			this.blogItems = null;
			this.tweetItems = null;
			this.scrollPositions = new SparseIntArray();
		}
		
		// The layout is set even during an orientation change, but nothing in it is wired until a
		// later creation.
		setContentView(getLayoutId());
		if (!orientationChanging) {
			final ActivityViews views = createViews();
			this.progressContainer = views.loadingView;
			this.loadingText = views.loadingText;
			this.progressBar = views.progress;
			abortButton = views.abortButton;
			abortButton.setOnClickListener(new RetryClickListener(this));
			this.listView = views.list;
			blogAdapter = createBlogAdapter();
			tweetAdapter = createTweetAdapter();
			listView.setAdapter(blogAdapter);
			// Runs after setAdapter, so the saved position applies to the blog list shown first.
			restoreScrollPosition();
			listView.setOnItemClickListener(new ItemClickListener(this));
			registerForContextMenu(listView);
			categoryTabView = views.categoryTab;
			tabMenuView = views.tabMenu;
			footerView = views.footer;
			blogLabelButton = views.newsModeButton;
			tweetLabelButton = views.twitterModeButton;
			// Runs after the core fields are assigned and before the mode radios are wired, so
			// subclasses can rely on listView and the tab views.
			setupExtraViews();
			setupModeButtons(views);
			
			// Checked state is set before the listeners are attached, so startup does not fire a
			// media-type change.
			views.newsModeButton.setChecked(mediaType == 0);
			views.newsModeButton.setOnCheckedChangeListener(new ViewModeCheckedListener(this, 0));
			views.twitterModeButton.setChecked(mediaType == 1);
			views.twitterModeButton.setOnCheckedChangeListener(new ViewModeCheckedListener(this, 1));
			
			emptyText = views.emptyText;
			// favoritesEmptyView takes views.emptyView, emptyView takes views.reloadButton and
			// toFavoritesButton takes views.refreshButton; reloadButton gets its listener without
			// a null check.
			favoritesEmptyView = views.emptyView;
			emptyView = views.reloadButton;
			toFavoritesButton = views.refreshButton;
			final MediaTypeClickListener emptyAction = new MediaTypeClickListener(this);
			if (favoritesEmptyView != null) {
				favoritesEmptyView.setOnClickListener(emptyAction);
			}
			if (toFavoritesButton != null) {
				toFavoritesButton.setOnClickListener(emptyAction);
			}
			views.reloadButton.setOnClickListener(new RefreshClickListener(this));

			CheckerService.startCheck(this);
			
			final boolean needToUpdate;
			final int listMode = getListMode();
			if (listMode == 0) {
				// 2 * 60 * 60 * 1000 is 7,200,000 ms, or two hours. A stored time of 0, meaning
				// never loaded, always exceeds it and forces a fresh load.
				needToUpdate = (System.currentTimeMillis() - AppPrefs.getNewsLastLoadedTime(this)) > 2 * 60 * 60 * 1000;
			} else {
				needToUpdate = (System.currentTimeMillis() - AppPrefs.getTwLastLoadedTime(this)) > 2 * 60 * 60 * 1000;
			}
			if (needToUpdate) {
				Log.i("BR.UI", "NLS#onCreate: Over 2 hours after last download time.");
				loadLocalItems(false, null);
			} else if ((listMode == 0 && blogItems == null) || (listMode == 1 && tweetItems == null)) {
				loadLocalItems(true, new ReloadRunnable(this));
			}
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
        // Only the list has a context menu. Failures to read or cast the row are logged, and the
        // menu is left without items.
        if (v.equals(listView)) {
            final AdapterContextMenuInfo lvInfo = (AdapterContextMenuInfo) menuInfo;
            final int position = lvInfo.position;
            try {
				switch (getListMode()) {
				case 0:
					createBlogContextMenu(menu, v, lvInfo, (FeedItem) listView.getAdapter().getItem(position));
					break;
				case 1:
					createTweetContextMenu(menu, v, lvInfo, (FeedItemData) listView.getAdapter().getItem(position));
					break;
				}
	        } catch (final Exception e) {
				Log.w("BR.UI", "NLS#onCreateContextMenu: ERROR", e);
	        }
        }
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Volume keys move the list by one row and are consumed, so they do not change the volume
        // here. Example: first visible row 0 stays at 0 on volume up, and volume down stops at the
        // adapter's last index. Failures such as a missing list are swallowed.
        switch(keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				final int position = Math.max(0, listView.getFirstVisiblePosition() - 1);
				listView.setSelection(position);
			} catch (final Exception e) {
			}
        	break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				final int firstVisiblePosition = listView.getFirstVisiblePosition();
				final int position = Math.min(listView.getAdapter().getCount() - 1, firstVisiblePosition + 1);
				listView.setSelection(position);
			} catch (final Exception e) {
			}
        	break;
        default:
        	return super.onKeyDown(keyCode, event);
        }
        return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered on every pause, including while an orientation change is pending, matching
		// the unconditional register in onResume.
		unregisterReceiver(timeTickReceiver);
		if (!orientationChanging) {
			try {
				autoRefresher.requestStop();
			} catch (final Exception e) {
			}
			saveScrollPosition();
			// The list mode is saved only for a normal pause, and onCreate reads it back on the
			// next fresh start.
			AppPrefs.setLastNewsListMode(this, listType);
		}
		if (refreshToast != null) {
			try {
				refreshToast.cancel();
			} catch (final Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		if (!orientationChanging) {
			// A new thread is started on each resume, because onPause asks the previous one to
			// stop.
			autoRefresher = new WidgetUpdateThread(this);
			autoRefresher.start();
			updateLabels();
			// onCreate may already have started a load; a second one starts only when neither
			// loader is running.
			if (blogLoader == null && tweetLoader == null) {
				loadLocalItems(true, null);
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Loaders were built with this instance, so they are aborted rather than carried over. The
		// next instance starts with null loaders, and its onResume loads from cache again.
		try {
			if (blogLoader != null) {
				blogLoader.abort();
				blogLoader = null;
			}
		} catch (final Throwable e) {
			Log.w("BR.UI", "NLS#onRetainNonConfigurationInstance: ERROR", e);
		}
		try {
			if (tweetLoader != null) {
				tweetLoader.abort();
				tweetLoader = null;
			}
		} catch (final Throwable e) {
			Log.w("BR.UI", "NLS#onRetainNonConfigurationInstance: ERROR", e);
		}
		// The arrays and the SparseIntArray are passed on by reference, so scroll slots saved by
		// this instance remain visible to the next one.
		final ViewState state = new ViewState(this);
		state.listType = listType;
		state.mediaType = mediaType;
		state.categoryId = categoryId;
		state.items = blogItems;
		state.tweets = tweetItems;
		state.positions = scrollPositions;
		return state;
	}

	/**
	 * The abort button is re-enabled every time the overlay is shown.
	 */
	protected void showProgressMessage() {
		if (isFinishing()) return;
		try {
			progressContainer.setVisibility(View.VISIBLE);
        	abortButton.setEnabled(true);
		} catch (final Exception e) {
			Log.w("BR.UI", "NLS#showProgressMsg: ERROR", e);
		}
	}

	/**
	 * The container is not hidden directly here; only the fade animation starts, with
	 * HideAnimationListener attached.
	 */
	protected void hideProgressMessage() {
		if (isFinishing()) return;
		try {
			final Animation animation = AnimationUtils.loadAnimation(this, AnimResIds.hide_alpha);
			animation.setAnimationListener(new HideAnimationListener(this));
			progressContainer.startAnimation(animation);
		} catch (final Exception e) {
			Log.w("BR.UI", "NLS#showProgressMsg: ERROR", e);
		}
	}
	
	/**
	 * Unlike showItems, this accepts a null blogItems, which is treated like an empty list.
	 */
	protected void refreshList() {
		if (isFinishing()) return;

        blogAdapter.setItems(blogItems);
        if (listView.getAdapter() != blogAdapter) {
        	listView.setAdapter(blogAdapter);
        }
        blogAdapter.notifyDataSetChanged();
        listView.invalidateViews();

        // The footer shows in all and favorites mode, and the tabs only in category mode.
        final boolean shouldBeShown = listType == 0 || listType == 2;
		footerView.setVisibility(shouldBeShown ? View.VISIBLE : View.GONE);
		final boolean shouldShowTabs = listType == 1;
		if (categoryTabView != null) {
			categoryTabView.setVisibility(shouldShowTabs ? View.VISIBLE : View.GONE);
		}
		if (tabMenuView != null) {
			tabMenuView.setVisibility(shouldShowTabs ? View.VISIBLE : View.GONE);
		}
		if (blogItems != null && blogItems.length != 0) {
			emptyText.setVisibility(View.GONE);
			if (favoritesEmptyView != null) {
				favoritesEmptyView.setVisibility(View.GONE);
			}
			emptyView.setVisibility(View.GONE);
			if (toFavoritesButton != null) {
				toFavoritesButton.setVisibility(
					listType == 2 ? View.VISIBLE : View.GONE
				);
			}
		} else {
	        switch (listType) {
	        case 1:
	    		if (favoritesEmptyView != null) {
	    			favoritesEmptyView.setVisibility(View.GONE);
	    		}
	    		if (toFavoritesButton != null) {
	    			toFavoritesButton.setVisibility(View.GONE);
	    		}
	        	// Category id 0 means no category is chosen, which gets a different message from a
	        	// chosen but empty category.
	        	if (categoryId == 0) {
	        		emptyText.setText(StringResIds.news_category_is_not_selected);
	        	} else {
	        		emptyText.setText(StringResIds.news_is_empty);
	        	}
	        	break;
	        case 2:
				// No favorite sites shows the favorites hint; favorites that yield no entries show
				// the reload and to-favorites buttons instead.
				if (AppPrefs.getFavoriteSiteIds(this).length == 0) {
					emptyText.setText(StringResIds.news_favorites_is_empty);
					if (favoritesEmptyView != null) {
						favoritesEmptyView.setVisibility(View.VISIBLE);
					}
					emptyView.setVisibility(View.GONE);
					if (toFavoritesButton != null) {
						toFavoritesButton.setVisibility(View.GONE);
					}
				} else {
					emptyText.setText(StringResIds.news_is_empty);
					if (favoritesEmptyView != null) {
						favoritesEmptyView.setVisibility(View.GONE);
					}
					emptyView.setVisibility(View.VISIBLE);
					if (toFavoritesButton != null) {
						toFavoritesButton.setVisibility(View.VISIBLE);
					}
				}
	        	break;
			default:
				emptyText.setText(StringResIds.news_is_empty);
				if (favoritesEmptyView != null) {
					favoritesEmptyView.setVisibility(View.GONE);
				}
				emptyView.setVisibility(View.VISIBLE);
				if (toFavoritesButton != null) {
					toFavoritesButton.setVisibility(View.GONE);
				}
				break;
	        }
	        emptyText.setVisibility(View.VISIBLE);
        }
		hideProgressMessage();
	}
	
	protected void updateLabels() {
		// Orientation is read once so all four updates use the same value.
		final boolean isLandscape = isLandscape();
    	updateModeButtonText(isLandscape);
    	updateCategoryLabels(isLandscape);
    	updateFavoritesButtonText(isLandscape);
    	onOrientationChanged(isLandscape);
	}

    protected boolean isLandscape() {
		final Configuration conf = getResources().getConfiguration();
		return conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void openBlogItem(final int position) {
		// Entry view type 0 opens the in-app detail screen. Any other value opens the entry URL
		// externally and marks it read in the background. position is used as a direct index into
		// blogItems.
		switch (AppPrefs.getEntryViewType(this)) {
		case 0:
			openDetailActivity(position);
			break;
		default:
        	final FeedItem item = blogItems[position];
			openInBrowser(Uri.parse(item.url));
			(new ReadFlagUpdateThread(this, item, true)).start();
			break;
    	}
    }

    /**
     * Entries 0 to 3 are fixed actions and entry 4 is "@" plus item.summary, and link keys follow
     * from index 5. Example: two links give seven entries, link i at index i + 5.
     * TweetMenuListener receives the same list to map a choice back to its Uri.
     */
    private void showItemMenu(final int position, final ArrayList items) {
    	final FeedItemData item = tweetItems[position];
        final String[] entries = new String[items.size() + 5];
        entries[0] = getString(StringResIds.tw_menu_open);
        entries[1] = getString(StringResIds.tw_menu_reply);
        entries[2] = getString(StringResIds.tw_menu_ret);
        entries[3] = getString(StringResIds.tw_menu_fav);
        entries[4] = "@" + item.summary;
        for (int i = 0; i < items.size(); i++) {
        	entries[i + 5] = (String) ((KeyValuePair) items.get(i)).key;
        }
        (new AlertDialog.Builder(this))
        	.setTitle(StringResIds.tw_menu_title)
        	.setItems(entries, new TweetMenuListener(this, position, item, items))
        	.show();
    }

    void openListActivity(final Uri uri) {
		// Position -1 and the Uri in the intent data are sent instead of a row index, and no
		// result is requested.
		final Intent intent = new Intent(this, getDetailActivityClass());
		intent.putExtra("com.mellator.android.blogreader.ListType", listType);
		intent.putExtra("com.mellator.android.blogreader.MediaType", mediaType);
		intent.putExtra("com.mellator.android.blogreader.CategoryId", categoryId);
		intent.putExtra("com.mellator.android.blogreader.Position", -1);
        intent.setData(uri);
    	startActivity(intent);
    }

    void handleItemClick(final AdapterView parent, final View v, final int position, final long id) {
		try {
			if (getListMode() == 1) {
				showLinkMenu(position);
			} else {
				openBlogItem(position);
			}
		} catch (final Throwable e) {
			Log.w("BR.UI", "NLS#onListItemClick: ERROR", e);
		}
	}

    private void showLinkMenu(final int position) {
    	// Links are gathered in a fixed order from item.siteTitle: URLs, then hashtags, then
    	// mentions, keeping duplicates. A URL with a "#frag" part also yields a separate "#frag"
    	// hashtag entry.
    	final FeedItemData item = tweetItems[position];
		final String message = item.siteTitle;
		final ArrayList items = new ArrayList();
	    {
		    final Matcher m = URL_PATTERN.matcher(message);
		    while (m.find()) {
		    	final String url = m.group();
		    	final Uri uri = Uri.parse(url);
		    	items.add(new KeyValuePair(url, uri));
		    }
	    }
	    {
		    final Matcher m = HASHTAG_PATTERN.matcher(message);
		    while (m.find()) {
		    	final String tag = m.group();
		    	// The "#" is encoded as %23 so the tag becomes part of the query value instead of
		    	// starting a URL fragment; for example "#abc" becomes "%23abc".
		    	final Uri uri = Uri.parse("http://twitter.com/search/?q=" + tag.replace("#", "%23"));
		    	items.add(new KeyValuePair(tag, uri));
		    }
	    }
	    {
		    final Matcher m = MENTION_PATTERN.matcher(message);
		    while (m.find()) {
		    	final String mention = m.group();
		    	// The mention keeps its "@" in the path.
		    	final Uri uri = Uri.parse("http://twitter.com/" + mention);
		    	items.add(new KeyValuePair(mention, uri));
		    }
	    }
	    showItemMenu(position, items);
	}

	void openInBrowser(final Uri uri) {
    	startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    void openDetailActivity(final int position) {
		// Request code 3 makes onActivityResult reload read flags when the detail screen returns
		// RESULT_OK.
		final Intent intent = new Intent(this, getDetailActivityClass());
		intent.putExtra("com.mellator.android.blogreader.ListType", listType);
		intent.putExtra("com.mellator.android.blogreader.MediaType", mediaType);
		intent.putExtra("com.mellator.android.blogreader.CategoryId", categoryId);
		intent.putExtra("com.mellator.android.blogreader.Position", position);
        startActivityForResult(intent, 3);
    }

	final void showRefreshMessage() {
		// The previous toast is cancelled first, so repeated refreshes do not queue several long
		// toasts.
		if (refreshToast != null) {
			try {
				refreshToast.cancel();
			} catch (final Exception e) {
			}
		}
		refreshToast = Toast.makeText(this, StringResIds.news_refresh_msg, Toast.LENGTH_LONG);
		refreshToast.show();
	}

	final void cancelLoaders() {
    	// Null loaders make abort throw a NullPointerException that is swallowed, so this works
    	// whether or not a load is running; both fields end as null.
    	try {
    		blogLoader.abort();
    	} catch (final Exception e) {
    	}
    	blogLoader = null;
    	try {
    		tweetLoader.abort();
    	} catch (final Exception e) {
    	}
    	tweetLoader = null;
    	hideProgressMessage();
	}
}
