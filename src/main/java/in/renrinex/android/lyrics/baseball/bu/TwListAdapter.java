/*
 * Binds tweet-style feed rows for TweetListAdapter: tw_list_item supplies the avatar image with
 * its loading bar, the user and screen names, the text, the date and the category. The base class
 * calls initViewHolder on each newly inflated row, so every ID here must exist in that layout.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellator.android.news.FeedItemData;
import com.mellator.android.ui.NewsViewHolder;
import com.mellator.android.ui.TweetListAdapter;

public class TwListAdapter extends TweetListAdapter {
	public TwListAdapter(Activity context, FeedItemData[] items) {
		super(context, items);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tw_list_item;
	}

	@Override
	protected void initViewHolder(NewsViewHolder holder, View layout) {
		holder.thumbnail = (ImageView)layout.findViewById(R.id.avatar);
		holder.progressBar = (ProgressBar)layout.findViewById(R.id.avatar_loading);
		holder.authorView = (TextView)layout.findViewById(R.id.user_name);
		holder.screenNameView = (TextView)layout.findViewById(R.id.screen_name);
		holder.titleView = (TextView)layout.findViewById(R.id.list_item_text);
		holder.dateView = (TextView)layout.findViewById(R.id.date);
		holder.categoryView = (TextView)layout.findViewById(R.id.category_label);
	}
}
