/*
 * Activity that lists news items and shows an ad banner. NewsListActivity drives loading and
 * display through the hooks here: the layout, title, views, adapter, the list name taken from
 * news_url, and the detail screen. The SDK delivers ad content through a, which forwards it to the
 * banner, and onResume resumes the banner after the base class has resumed.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellator.android.news.ui.NewsListActivity;
import com.mellator.android.news.ui.NewsViews;

import net.dravivan.cloud.sdk.aj;

public class NewsListScreen extends NewsListActivity implements aj {
	/**
	 * Created in onCreate after super.onCreate, so a and onResume rely on it already being set.
	 */
	private AdBanner adBanner;

	@Override
	protected int getLayoutResId() {
		return R.layout.news_list;
	}
	
	// Receives ad content from the SDK
	@Override
	public void a(String appName, String summary, String text, Bitmap icon, Bitmap customIcon) {
		adBanner.update(appName, summary, text, icon, customIcon);
	}

	@Override
	protected int getTitleResId() {
		return R.string.news_list_title;
	}

	@Override
	protected NewsViews findViews() {
		final NewsViews views = new NewsViews();
		views.list = (ListView)findViewById(R.id.list);
		views.footerView = findViewById(R.id.loading);
		views.progressBar = (ProgressBar)findViewById(R.id.loading_progress);
		views.statusText = (TextView)findViewById(R.id.loading_msg);
		return views;
	}

	@Override
	protected com.mellator.android.news.ui.NewsListAdapter createAdapter() {
		// Uses this package's NewsListAdapter over the items field of the base class.
		return new NewsListAdapter(this, items);
	}

	@Override
	protected String getListName() {
		// The list name is read from a string resource, so changing the source means editing
		// news_url.
		return getString(R.string.news_url);
	}

	@Override
	protected Class getDetailClass() {
		return NewsDetailsScreen.class;
	}

	@Override
	protected boolean hasInvisibleSites() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adBanner = new AdBanner(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Reload calls loadNews(false) and back finishes the screen. Any other item returns false
		// so that the framework can handle it.
		switch (item.getItemId()) {
		case R.id.reload:
			loadNews(false);
			break;
		case R.id.back:
			finish();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		adBanner.resume();
	}
}
