/*
 * Shows feed items in a list. Each FeedItemData is wrapped in a NewsItem, and its fields are bound
 * to the views of a layout that the subclass supplies. Row views are reused: a new row gets a
 * NewsViewHolder, which the subclass fills and which is stored as the row's tag, while a recycled
 * row gets its holder back from that tag. Thumbnails come from an optional map of bitmaps keyed by
 * item title, and a progress bar shows while a thumbnail is missing.
 */
package com.mellator.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellator.android.news.FeedItemData;

import java.util.Calendar;
import java.util.Map;

public abstract class TweetListAdapter extends BaseAdapter {
	protected final Activity activity;
	protected final int layoutId;
	protected NewsItem[] items = null;
	protected Map bitmaps = null;

	public TweetListAdapter(Activity activity, FeedItemData[] items) {
		this.activity = activity;
		this.items = wrapItems(items);
		// getLayoutId runs inside this constructor, so a subclass version must not rely on its own
		// instance fields, which are not yet set.
		this.layoutId = getLayoutId();
	}

	/**
	 * Returns null for a null array or a position out of range.
	 */
	private NewsItem getEntry(int position) {
		return (items != null) && (position >= 0) && (position < items.length) ? items[position] : null;
	}

	/**
	 * Returns "" when the date is 0 or in the future. 150000 ms ago gives 2 minutes and 7200000 ms
	 * ago gives 2 hours; anything older gives an absolute date, which is cached on the item
	 * because, unlike the relative texts, it does not change.
	 */
	public static String formatTimeAgo(Context context, NewsItem item) {
		long interval = System.currentTimeMillis() - item.date;
	
		String result = "";
		if ((item.date != 0) && (interval >= 0)) {
			
			if (interval < 3600000) { // 60 * 60 * 1000
				result = context.getString(StringResIds.tw_date_format_minutes).replace("#minutes#", String.valueOf(interval / 60000)); // (60 * 1000)
			} else if (interval < 86400000) { // (24 * 60 * 60 * 1000)
				result = context.getString(StringResIds.tw_date_format_hours).replace("#hours#", String.valueOf(interval / 3600000)); // (60 * 60 * 1000)
			} else if (item.cachedDate != null) {
				result = item.cachedDate;
			} else {
				Calendar	calendar = Calendar.getInstance();
				calendar.setTimeInMillis(item.date);

				// Calendar.MONTH counts from 0, hence the +1; minute 5 is written as "05".
				result = context.getString(StringResIds.tw_absolute_date_format)
						.replace("#month#", String.valueOf(calendar.get(Calendar.MONTH) + 1))
						.replace("#day#", String.valueOf(calendar.get(Calendar.DATE)))
						.replace("#hour#", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))
						.replace("#min#", String.format("%02d", calendar.get(Calendar.MINUTE)))
				;
				item.cachedDate = result;
			}
		}

		return result;
	}

	private static NewsItem[] wrapItems(FeedItemData[] feedItems) {
		NewsItem[] wrapped = null;
		if (feedItems != null) {
			wrapped = new NewsItem[feedItems.length];
			for (int i = 0; i < feedItems.length; i++) {
				wrapped[i] = new NewsItem(feedItems[i]);
			}
		}
		return wrapped;
	}

	public void setBitmaps(Map bitmaps) {
		this.bitmaps = bitmaps;
	}

	public void setItems(FeedItemData[] items) {
		this.items = wrapItems(items);
	}

	public int getCount() {
		return (items == null) ? 0 : items.length;
	}

	public Object getItem(int position) {
		return getEntry(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View converView, ViewGroup parent) {
		NewsItem entry = getEntry(position);

		View newsView;
		NewsViewHolder holder;

		if (converView != null) {
			newsView = converView;
		} else {
			newsView = View.inflate(activity, layoutId, null);
		}

		if (converView == null) {
			holder = new NewsViewHolder();
		} else {
			// A recycled row must come from this adapter, or the cast fails or the holder is null.
			holder = (NewsViewHolder) newsView.getTag();
		}

		if (converView == null) {
			this.initViewHolder(holder, newsView);
			newsView.setTag(holder);
		}

		if ((entry == null) || (entry.siteTitle == null)) {
			holder.titleView.setText("");
		} else {
			holder.titleView.setText(entry.siteTitle);
		}
		if (entry != null) {
			holder.authorView.setText(entry.author == null ? "" : entry.author);
			holder.screenNameView.setText(entry.mention == null ? "" : entry.mention);

			// Without a bitmap map, the thumbnail and progress bar keep their previous state.
			if (bitmaps != null) {
				Bitmap bmp = (Bitmap) bitmaps.get(entry.title);
				if (bmp != null) {
					holder.thumbnail.setImageBitmap(bmp);
					holder.progressBar.setVisibility(View.GONE);
				} else {
					holder.thumbnail.setImageDrawable(null);
					holder.progressBar.setVisibility(View.VISIBLE);
				}
			}

			holder.dateView.setText(formatTimeAgo(activity, entry));

			// The subclass may leave categoryView null.
			if (holder.categoryView != null) {
				if (entry.categoryLabel != null) {
					holder.categoryView.setText(entry.categoryLabel);
				} else {
					holder.categoryView.setText("");
				}
			}
		}

		return newsView;
	}

	protected abstract int getLayoutId();

	protected abstract void initViewHolder(NewsViewHolder holder, View view);

}
