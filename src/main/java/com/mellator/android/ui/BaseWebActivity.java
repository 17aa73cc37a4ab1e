/*
 * Base activity that shows one web page at a time in a WebView, taken either from the intent's
 * data URI or from a position in a freshly loaded list of news items or tweets. onCreate and
 * onNewIntent both copy intent extras into the shared fields (listType, mediaType, categoryId,
 * position, data). loadItems then fills items or tweets and hands control to a Runnable that
 * refreshes the title, the prev/next buttons and the page. The buttons move position and reload.
 * Leaving goes through finishWithResult unless the activity was started by a widget. Subclasses
 * supply the layout, titles, feed sources and what happens to a URL chosen for saving.
 */
package com.mellator.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import com.mellator.android.news.AltFeedLoadTask;
import com.mellator.android.news.FeedItem;
import com.mellator.android.news.FeedItemData;
import com.mellator.android.news.FeedLoadTask;
import com.mellator.android.news.HistoryEntry;
import com.mellator.android.news.UrlHistoryStore;

/**
 * Base activity
 */
public abstract class BaseWebActivity extends Activity {
	/**
	 * WebView
	 */
	protected WebView webView;

	/**
	 * 前へボタン
	 */
	protected View prevButton;

	/**
	 * 次へボタン
	 */
	protected View nextButton;

	/**
	 * list type
	 */
	protected int listType;

	/**
	 * アイテム
	 */
	protected FeedItem[] items = null;

	/**
	 * ツイート
	 */
	protected FeedItemData[] tweets = null;

	/**
	 * 現在位置
	 */
	protected int position;

	/**
	 * メディアのタイプ（0: ニュース, 1: Twitter）
	 */
	protected int mediaType;

	/**
	 * カテゴリーID
	 */
	protected int categoryId;

	/**
	 * URL
	 */
	protected Uri data;

	/**
	 * Created in onCreate before any other setup step can return early.
	 */
	Handler handler;

	/**
	 * The WebView's own user agent, captured before any override so ordinary hosts can get it
	 * back.
	 */
	private String userAgent;

	/**
	 * True when onCreate stopped after applying the orientation, leaving webView and the buttons
	 * unset in this instance.
	 */
	private boolean orientationApplied = false;
	/**
	 * Becomes true once loadCurrentPage starts a load, and decides the result code in
	 * finishWithResult.
	 */
	private boolean hasResult = false;

	/**
	 * Gets the layout resource ID for a web page screen.
	 * @return an resource ID
	 */
	protected abstract int getLayoutResId();

	/**
	 * Obtains a title for the activity.
	 * @return the title
	 */
	protected abstract String getBaseTitle();

	/**
	 * Gets the caption of twitter data source.
	 * @return the caption
	 */
	protected abstract String getTwitterSource();

	/**
	 * Gets the caption of RSS data source.
	 * @return the caption
	 */
	protected abstract String getBlogSource();

	/**
	 * Called when a URL was chosen to save.
	 * @param url chosen URL
	 */
	protected abstract void onUrlChosen(String url);

	/**
	 * Creates web view layout.
	 * @return web view layout
	 */
	protected abstract WebViewHolder createWebLayout();

	/**
	 * Update the activity title.
	 * @param text title
	 */
	final void updateTitle(String text) {
		// Null counts as empty, and trimming makes a blank title fall back to the base title
		// alone; "Foo " with base "Reader" gives "Foo - Reader".
		text = text == null ? "" : text.trim();
		String base_title = getBaseTitle();
		if (text.length() == 0) {
			setTitle(base_title);
		} else {
			setTitle(text + " - " + base_title);
		}
	}

	/**
	 * 現在のアイテムに合わせてタイトルを更新する。
	 */
	final void refreshTitle() {
		// Only news items (mediaType 0) supply a title; tweets, single-URL mode (position -1) and
		// out-of-range positions show the base title.
		if (mediaType == 0 && items != null && position >= 0
				&& position < items.length) {
			updateTitle(items[position].title);
		} else {
			updateTitle(null);
		}
	}

	/**
	 * エラーダイアログを表示する。閉じると Activity を終了する。
	 * @param e エラー
	 */
	protected void showErrorDialog(Throwable e) {
		// No dialog is built for an activity already finishing; both OK and cancel end the
		// activity through finishWithResult.
		if (isFinishing()) {
			return;
		}

		new AlertDialog.Builder(this)
				.setMessage(ErrorMessages.describeError(this, e))
				.setPositiveButton(android.R.string.ok, new PositiveClickListener(this))
				.setOnCancelListener(new CancelListener(this))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Window features must be requested before setContentView, so these two calls come
			// first.
			requestWindowFeature(Window.FEATURE_PROGRESS);
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(getLayoutResId());

			handler = new Handler();

			// When applyOrientation reports that a restart is needed, the rest of setup is
			// skipped, so webView and the buttons stay null here.
			orientationApplied = applyOrientation();
			if (orientationApplied) {
				return;
			}

			WebViewHolder holder = createWebLayout();
			webView = holder.webView;
			WebViewClient client = new WebViewClient();
			webView.setWebViewClient(client);
			webView.setWebChromeClient(new ChromeClient(this));
			webView.setOnLongClickListener(new LinkLongClickListener(this));
			WebSettings ws = webView.getSettings();
			userAgent = ws.getUserAgentString();
			ws.setJavaScriptEnabled(true);
			// Calling through reflection lets this run where the method does not exist; that case
			// is logged at info level and setup continues.
			try {
				Class<?> clazz = ws.getClass();
				Class<?>[] argt = { boolean.class }; 
				Method method = clazz.getMethod("setDomStorageEnabled", argt);
				Object[] args = { true };
				method.invoke(ws, args);
			} catch (NoSuchMethodException e) {
				Log.i("BR.UI", "NDS: Dom storage not available.");
			} catch (Exception e) {
				Log.w("BR.UI", "NDS: Failed to enable Dom storage", e);
			}
			ws.setBuiltInZoomControls(true);
			ws.setSupportZoom(true);
			// After built-in zoom is enabled, the private field is set back to false, aiming to
			// hide the on-screen zoom controls; any failure is only logged.
			try {
				Field f = ws.getClass().getDeclaredField("mBuiltInZoomControls");
				f.setAccessible(true);
				f.set(ws, false);
			} catch (Exception e) {
				Log.w("BR.UI", "NDS: Failed to hide zoom controls.", e);
			}

			prevButton = holder.prevButton;
			nextButton = holder.nextButton;
			bindButtons();

			// Extras are read just before loading because loadItems branches on position and
			// mediaType.
			readIntentExtras(getIntent());

			Runnable cb = new RefreshRunnable(this);
			loadItems(cb);
		} catch (Throwable e) {
			Log.e("BR.UI", "NDS#onCreate: ERROR", e);
		}
	}

	/**
	 * Read intet extra data.
	 * @param i intent
	 */
	protected void readIntentExtras(Intent i) {
		// categoryId and position default to -1, and position -1 means the intent's data URI is
		// shown instead of a list entry.
		listType = i.getIntExtra("com.mellator.android.blogreader.ListType", 0); 
		mediaType = i.getIntExtra("com.mellator.android.blogreader.MediaType", 0);
		categoryId = i.getIntExtra("com.mellator.android.blogreader.CategoryId", -1);
		position = i.getIntExtra("com.mellator.android.blogreader.Position", -1);
		data = i.getData();
	}

	/**
	 * List up items by specified conditions,
	 * then if succeed run the callback.
	 * @param callback the callback
	 */
	protected void loadItems(final Runnable callback) {
		if (isFinishing()) {
			return;
		}

		try {
			// Single-URL mode needs no list, so the callback runs at once on this thread.
			if (position < 0) {
				items = null;
				tweets = null;

				callback.run();
			} else if (mediaType == 1) {
				AltFeedLoadTask loader = new AltFeedLoadTask(this,
						getTwitterSource(), "tw_list");
				// Both loaders are forced, and their listeners receive the callback to run once
				// loading ends.
				loader.setForce(true);
				loader.setListener(new WebTwitterLoadCallback(this, callback));
				loader.start();
			} else {
				FeedLoadTask loader = new FeedLoadTask(this, getBlogSource(),
						"blog_list");
				loader.setForce(true);
				loader.setListener(new WebNewsLoadCallback(this, callback));
				loader.start();
			}
		} catch (Throwable e) {
			Log.e("BR.UI", "NDS#loadItems: ERROR", e);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent i = getIntent();
			// A widget-started activity finishes without setting a result; otherwise the result
			// says whether any page was loaded.
			if (i.getBooleanExtra("com.mellator.android.blogreader.StartedByWidget", false)) {
				finish();
			} else {
				finishWithResult();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				// Volume keys page the WebView instead of changing the volume, and handled stays
				// true so the key is consumed; exceptions are ignored, such as when webView was
				// never set.
				webView.pageDown(false);
			} catch (Exception e) {
				// ignore
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				webView.pageUp(false);
			} catch (Exception e) {
				// ignore
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 完了。必要であれば、Activityの実行結果をセットする。
	 */
	final void finishWithResult() {
		// RESULT_OK only after loadCurrentPage has started a load, otherwise RESULT_CANCELED.
		setResult(hasResult ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 画面の向きを確認して適用する。
	 * @return 再起動が必要な場合はtrue
	 */
	protected boolean applyOrientation() {
		Configuration config = getResources().getConfiguration();
		boolean needReboot = false;
		// Preference 1 means portrait and 2 landscape; any other value, including the default 0,
		// is unspecified and never needs a restart. Preference 2 with the device in portrait
		// returns true.
		switch (AppPrefs.getScreenOrientation(this)) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			needReboot = (config.orientation != Configuration.ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			needReboot = (config.orientation != Configuration.ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}

		return needReboot;
	}

	/**
	 * 表示対象のアイテム数を取得する。
	 */
	protected int getItemCount() {
		if (mediaType == 1) {
			return tweets == null ? 0 : tweets.length;
		} else {
			return items == null ? 0 : items.length;
		}
	}

	/**
	 * 前へ／次へボタンにリスナを登録する。
	 */
	protected void bindButtons() {
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
	}

	/**
	 * With 5 items, position 0 hides prev and shows next, position 4 shows prev and hides next,
	 * and position -1 hides both.
	 */
	protected void updateButtons() {
		// Prev button
		boolean visible = (position > 0);
		prevButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Next button
		visible = (position >= 0 && position < getItemCount() - 1);
		nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);

		try {
			readIntentExtras(i);
			loadItems(new NewIntentRunnable(this));
		} catch (Throwable e) {
			Log.e("BR.UI", "NDS#onNewIntent: ERROR", e);
		}
	}

	/**
	 * 1ページ上を表示する。
	 */
	protected void showPrevious() {
		if (position > 0) {
			// The old page is cleared before the position moves and the new page loads.
			webView.clearView();
			--position;
			updateButtons();
			loadCurrentPage();
		}
	}

	/**
	 * 1ページ下を表示する。
	 */
	protected void showNext() {
		// With no items last is -1, so nothing happens.
		int last = getItemCount() - 1;
		if (position < last) {
			webView.clearView();
			++position;
			updateButtons();
			loadCurrentPage();
		}
	}

	/**
	 * デフォルトのブラウザを使用してブログを開く。
	 */
	protected void openInBrowser() {
		try {
			// getCurrentUrl can return null; the resulting exception, like a missing browser
			// activity, is caught and logged.
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getCurrentUrl()));
			startActivity(i);
		} catch (Exception e) {
			Log.w("BR.UI", "NDS#openBrowser: ERROR", e);
		}
	}

	/**
	 * WebView に現在のページを読み込む。
	 */
	protected void loadCurrentPage() {
		String url = getCurrentUrl();
		// With no URL to show, the activity ends with its result.
		if (url == null) {
			Log.e("BR.UI", "ERROR: Failed to get URL");
			finishWithResult();
			return;
		}

		setProgress(0);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);

		WebSettings ws = webView.getSettings();
		// The user agent is chosen per load by a substring match on the URL; every other host gets
		// the default captured in onCreate, so an override never carries over.
		if (url.contains("twitter.com")) {
			ws.setUserAgentString("DoCoMo/2.0 P06C(c500;TB;W24H17)");
		} else if (url.contains("ske48.co.jp")) {
			ws.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:10.0.2)"
					+ " Gecko/20100101 Firefox/10.0.2");
		} else {
			ws.setUserAgentString(userAgent);
		}
		webView.loadUrl(url);
		hasResult = true;

		try {
			// History is kept only for news items; a failure shows a toast and does not stop the
			// page load.
			if (position >= 0 && mediaType == 0
					&& items != null) {
				FeedItem item = items[position];

				// History への追加
				HistoryEntry entry = new HistoryEntry(item.url,
						System.currentTimeMillis());
				UrlHistoryStore.addEntry(this, null, entry);
			}
		} catch (Exception e) {
			Log.w("BR.UI", "NDS: ERROR on maintain history", e);
			Toast.makeText(this, StringResIds.history_error, Toast.LENGTH_SHORT).
					show();
		}
	}

	/**
	 * Get a URL of a current page.
	 * @return URL
	 */
	protected String getCurrentUrl() {
		// Single-URL mode returns the intent's data URI.
		if (position < 0) {
			return data.toString();
		} else if (mediaType == 1) {
			if (tweets == null || tweets.length <= position
					|| tweets[position] == null) {
				Log.e("BR.UI", "ERROR: Not found.");
				return null;
			}
			FeedItemData tw = tweets[position];
			if (tw.url == null || tw.url.length() == 0) {
				Log.e("BR.UI", "ERROR: Invalid data(tw status id is null or empty).");
				return null;
			}
			return "http://mobile.twitter.com/"
					+ tw.summary + "/status/" + tw.url;
		} else {
			if (items == null || items.length <= position
					|| items[position] == null) {
				Log.e("BR.UI", "ERROR: Not found.");
				return null;
			}
			FeedItem item = items[position];
			// Unlike the other null returns, this branch also ends the activity itself.
			if (item.url == null) {
				Log.e("BR.UI", "ERROR: URL is null.");
				finishWithResult();
				return null;
			}

			return item.url;
		}
	}

	/**
	 * リンク保存用ダイアログを表示する
	 **/
	protected boolean showLinkMenu() {
		if (isFinishing() || webView == null) {
			return false;
		}

		// This local list shadows the items field; it holds the dialog labels, while values holds
		// the URL at the same index.
		ArrayList<String> items = new ArrayList<String>();
		final ArrayList<String> values = new ArrayList<String>();

		HitTestResult result = webView.getHitTestResult();
		int type = result.getType();

		// Only links and images with a non-null extra offer a choice, so the menu has at most one
		// entry. WebView reports links and linked images as SRC_ANCHOR_TYPE and SRC_IMAGE_ANCHOR_TYPE.
		if (type == HitTestResult.ANCHOR_TYPE || type == HitTestResult.SRC_ANCHOR_TYPE) {
			String extra = result.getExtra();
			if (extra != null) {
				items.add(getString(StringResIds.news_save_link));
				values.add(extra);
			}
		} else if (type == HitTestResult.IMAGE_TYPE
				|| type == HitTestResult.IMAGE_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			String extra = result.getExtra();
			if (extra != null) {
				items.add(getString(StringResIds.news_save_image));
				values.add(extra);
			}
		}

		// With nothing to offer it returns false, so the long press is not consumed.
		if (items.size() == 0) {
			return false;
		}

		new AlertDialog.Builder(this)
				.setItems(items.toArray(new String[0]),
						new SaveItemClickListener(this, values))
				.show();

		return true;
	}
}
