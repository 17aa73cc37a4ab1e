/*
 * List adapter that shows an array of feed items as news rows. Subclasses supply the row layout,
 * the holder binding, the colours, the padding and the unread background. The constructor resolves
 * these once through the abstract getters. getView reuses recycled rows through the NewsItemHolder
 * kept in each view's tag. It fills title, summary, author and a relative date, and styles the
 * date differently for read and unread items. setItems swaps the backing array without notifying
 * the list.
 */
package com.mellator.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellator.android.news.FeedItem;

public abstract class NewsListAdapter extends BaseAdapter {

	/**
	 * Used as the context for inflating rows and formatting dates.
	 */
	private final Activity activity;
	private final Resources resources;
	private final String emptyTitle;
	/**
	 * normalTextColor styles unread dates. paddingPx is the horizontal padding on unread dates.
	 */
	private final int normalTextColor, paddingPx;
	private final ColorStateList readTextColors;
	private final int itemLayoutRes;
	/**
	 * May be null, in which case the adapter reports zero rows.
	 */
	private FeedItem[] items;

	/**
	 * The constructor calls these abstract getters before any subclass constructor body runs, so
	 * implementations should not read subclass instance fields.
	 */
	protected abstract int getItemLayoutRes();
	protected abstract void bindViewHolder(NewsItemHolder holder, View view);
	protected abstract int getBackgroundRes();
	protected abstract int getNormalColorRes();
	protected abstract int getReadColorStateListRes();
	protected abstract int getPaddingRes();

	public NewsListAdapter(Activity act, FeedItem[] newsItems) {
		super();
		activity = act;
		resources = act.getResources();
		items = newsItems;
		emptyTitle    = resources.getString(StringResIds.news_no_title);
		normalTextColor = resources.getColor(getNormalColorRes());
		readTextColors  = resources.getColorStateList(getReadColorStateListRes());
		paddingPx = resources.getDimensionPixelSize(getPaddingRes());
		itemLayoutRes = getItemLayoutRes();
	}

	/**
	 * Returns null for a null array or any position outside 0 to length-1, so getItem never throws
	 * for a bad index.
	 */
	private FeedItem getItemAt(int position) {
		return items != null && position >= 0 && position < items.length ? items[position] : null;
	}

	/**
	 * Picks minutes, hours or days, each rounded down by integer division. For example, 5,400,000
	 * ms (90 minutes) is at least one hour but under a day, so it shows 5,400,000 / 3,600,000 = 1
	 * hour.
	 */
	public static String formatRelativeDate(Context c, FeedItem item) {
		if (item == null) return "";
		long timeDiff = System.currentTimeMillis() - item.date;
		// An unset date (0) or a date in the future gives an empty string.
		if (item.date == 0 || timeDiff < 0) {
			return "";
		} else if (timeDiff < 60 * 60 * 1000) {
			return c.getString(StringResIds.news_date_format_minutes).replace("#minutes#", String.valueOf(timeDiff / (60 * 1000)));
		} else if (timeDiff < 24 * 60 * 60 * 1000) {
			return c.getString(StringResIds.news_date_format_hours).replace("#hours#", String.valueOf(timeDiff / (60 * 60 * 1000)));
		} else {
			return c.getString(StringResIds.news_date_format_days).replace("#days#", String.valueOf(timeDiff / (24 * 60 * 60 * 1000)));
		}
	}

	/**
	 * Only replaces the array. The list redraws after notifyDataSetChanged is called.
	 */
	public void setItems(FeedItem[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Indexes the array directly, without getItemAt's bounds check, and relies on the list
		// asking only for positions below getCount.
		FeedItem item = items != null ? items[position] : null;
		// A null view means nothing can be recycled, so a new row is inflated from the subclass
		// layout.
		if (view == null) {
			view = View.inflate(activity, itemLayoutRes, null);
		}
		Object tag = view.getTag();
		// A view without a tag is new: its holder is bound once and stored. Recycled views reuse
		// the stored holder.
		NewsItemHolder holder = (NewsItemHolder) (tag == null ? new NewsItemHolder() : tag);
		if (tag == null) {
			bindViewHolder(holder, view);
			view.setTag(holder);
		}
		// A null or empty title falls back to the news_no_title string.
		if (item != null && item.title != null && item.title.length() != 0) {
			holder.title.setText(item.title);
		} else {
			holder.title.setText(emptyTitle);
		}
		holder.summary.setText(item != null && item.summary != null ? item.summary : "");
		// The feed's author is kept in siteLabel, as "author(site label)".
		holder.author.setText(item != null && item.siteLabel != null ? item.siteLabel : "");
		if (item != null) {
			holder.date.setText(formatRelativeDate(activity, item));
			// Read rows use the read colour list and drop the padding and the background; unread
			// rows get horizontal padding, the normal colour and the subclass background.
			if (item.read) {
				holder.date.setPadding(0, 0, 0, 0);
				holder.date.setTextColor(readTextColors);
				holder.date.setBackgroundDrawable(null);
			} else {
				holder.date.setPadding(paddingPx, 0, paddingPx, 0);
				holder.date.setTextColor(normalTextColor);
				holder.date.setBackgroundResource(getBackgroundRes());
			}
		}
		return view;
	}

}
