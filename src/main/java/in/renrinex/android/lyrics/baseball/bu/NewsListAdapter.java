/*
 * Supplies the news list's row layout, view bindings and unread styling to the library's
 * NewsListAdapter, which has the same simple name and so is extended by its full name. Rows come
 * from news_list_item, and its title, site title and date views fill the holder.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mellator.android.news.FeedItem;
import com.mellator.android.news.ui.RowViewHolder;

public class NewsListAdapter extends com.mellator.android.news.ui.NewsListAdapter {
	public NewsListAdapter(Activity context, FeedItem[] items) {
		super(context, items);
	}

	@Override
	protected int getRowLayoutId() {
		return R.layout.news_list_item;
	}

	@Override
	protected void bindRow(RowViewHolder holder, View layout) {
		holder.title = (TextView)layout.findViewById(R.id.title);
		holder.subtitle = (TextView)layout.findViewById(R.id.site_title);
		holder.dateView = (TextView)layout.findViewById(R.id.date);
	}

	@Override
	protected int getBackgroundRes() {
		return R.drawable.news_item_date_unread_bg;
	}

	@Override
	protected int getNormalColorRes() {
		return R.color.news_item_unread_text;
	}

	@Override
	protected int getTextColorRes() {
		return R.color.list_item_text;
	}
	
	@Override
	protected int getPaddingRes() {
		return R.dimen.news_item_unread_date_padding;
	}
}
