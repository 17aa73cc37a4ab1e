/*
 * Adapts an array of feed items to list rows that show title, site title and relative age.
 * Subclasses supply the row layout, colors, padding, background and the way a row's TextViews are
 * found. getView reuses recycled rows through a holder kept in the view tag, so bindRow runs once
 * per inflated view. formatDate turns an item's timestamp into minutes, hours or days ago text.
 */
package com.mellator.android.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter for news items.
 */
public abstract class NewsListAdapter extends BaseAdapter {

	private final Activity activity;

	private final ColorStateList textColors;

	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private com.mellator.android.news.FeedItem[] items;

	private final Resources resources;

	private final int normalColor;

	private final int padding;

	/**
	 * The abstract resource getters are called from this constructor, so a subclass must return
	 * its ids without relying on its own fields, which are not yet set at this point.
	 */
	public NewsListAdapter(Activity activity, com.mellator.android.news.FeedItem[] items) {
		this.activity = activity;
		this.resources = activity.getResources();
		this.items = items;
		this.normalColor = resources.getColor(getNormalColorRes());
		this.textColors = resources.getColorStateList(getTextColorRes());
		this.padding = resources.getDimensionPixelSize(getPaddingRes());
	}

	/**
	 * Returns empty text for a null item, a zero date or a date in the future. Otherwise the age
	 * is truncated to whole units, e.g. 150 minutes gives 2 hours and 47 hours gives 1 day.
	 */
	public static String formatDate(Context context, com.mellator.android.news.FeedItem item) {
        String dateText;        
        if (item == null) {
            dateText = "";
        } else {
            // item.date is compared as epoch milliseconds, the same unit as currentTimeMillis.
            final long diffTime = System.currentTimeMillis() - item.date;
            if (item.date == 0 || diffTime < 0) {                
                dateText = "";
            } else if (diffTime < 1000 * 60 * 60) {
                dateText = context.getString(StringResources.news_date_format_minutes).replace(
                        "#minutes#", String.valueOf(diffTime / (60 * 1000)));
            } else if (diffTime < 1000 * 60 * 60 * 24) {
                dateText = context.getString(StringResources.news_date_format_hours).replace(
                        "#hours#", String.valueOf(diffTime / (60 * 60 * 1000)));
            } else {
                dateText = context.getString(StringResources.news_date_format_days).replace(
                        "#days#", 
                        String.valueOf(diffTime / (24 * 60 * 60 * 1000)));
            }
        }
        
        return dateText;
    }

	protected abstract int getTextColorRes();

	protected abstract int getNormalColorRes();

	protected abstract int getBackgroundRes();

	protected abstract int getPaddingRes();

	protected abstract void bindRow(RowViewHolder holder, View view);

	protected abstract int getRowLayoutId();

    /**
     * No change notification is sent from here.
     */
    public void setItems(com.mellator.android.news.FeedItem[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
            return items == null ? 0 : items.length;
        }

	@Override
	public Object getItem(int i) {
            // An index outside the array throws ArrayIndexOutOfBoundsException.
            return items == null ? null : items[i];
        }

	@Override
	public long getItemId(int i) {
		// The row position serves as the id, so ids change whenever setItems replaces the array.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final com.mellator.android.news.FeedItem rss = items != null ? items[position] : null;
		if (view == null) {
			view = View.inflate(activity, getRowLayoutId(), null);
		}
		RowViewHolder holder;
		Object tag = view.getTag();
		// A view without a tag was just inflated; it gets a new holder, bindRow fills its
		// TextViews and the tag keeps it for later reuse.
		if (tag == null) {
			holder = new RowViewHolder();
		} else {
			holder = (RowViewHolder)tag;
		}
		if (tag == null) {
			bindRow(holder, view);
			view.setTag(holder);
		}
		holder.title.setText(rss == null ? "" : rss.title);
		holder.subtitle.setText(rss == null ? "" : rss.siteTitle);
		holder.dateView.setText(formatDate(activity, rss));

		// Read items get no padding, the state-list color and no background; unread ones get
		// padding, the fixed color and the subclass background.
		if (rss.read) {
			holder.dateView.setPadding(0, 0, 0, 0);
			holder.dateView.setTextColor(textColors);
            // Clearing the background matters for recycled views, which may still carry the
            // background set for an unread item.
            holder.dateView.setBackgroundDrawable(null);
		} else {
			holder.dateView.setPadding(padding, 0, padding, 0);
			holder.dateView.setTextColor(normalColor);
			holder.dateView.setBackgroundResource(getBackgroundRes());
		}

		return view;
	}
}
