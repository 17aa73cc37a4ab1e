/*
 * Turns feed items into blog rows for NewsListAdapter by naming the row layout, binding its text
 * views and choosing the unread background, text colors and date padding. The base class inflates
 * blog_list_item and then calls bindViewHolder for the new row, so the IDs here must match that
 * layout.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mellator.android.news.FeedItem;
import com.mellator.android.ui.NewsItemHolder;
import com.mellator.android.ui.NewsListAdapter;

public class BlogListAdapter extends NewsListAdapter {
	public BlogListAdapter(Activity context, FeedItem[] items) {
		super(context, items);
	}

	@Override
	protected int getItemLayoutRes() {
		return R.layout.blog_list_item;
	}

	@Override
	protected void bindViewHolder(NewsItemHolder holder, View layout) {
		// The holder's summary and author slots are filled by the layout's site and category label
		// views.
		holder.title = (TextView)layout.findViewById(R.id.list_item_title);
		holder.summary = (TextView)layout.findViewById(R.id.site_label);
		holder.author = (TextView)layout.findViewById(R.id.category_label);
		holder.date = (TextView)layout.findViewById(R.id.date);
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
	protected int getReadColorStateListRes() {
		return R.color.list_item_text;
	}

	@Override
	protected int getPaddingRes() {
		return R.dimen.news_item_unread_date_padding;
	}
}
