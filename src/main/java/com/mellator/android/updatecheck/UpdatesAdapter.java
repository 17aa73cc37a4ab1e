/*
 * Feeds the update items to the notification list, one row per item, with a header of formatted
 * date and label above the item's message. A row view is reused when the list passes one in, and a
 * ViewHolder holds its two text views and the header text once computed. Out-of-range positions
 * and a null array yield empty rows rather than exceptions.
 */
package com.mellator.android.updatecheck;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/** Updateアイテム表示用のアダプタ */
class UpdatesAdapter extends BaseAdapter {
	private final Resources resources;
	private final LayoutInflater inflater;
	private final UpdatesItem[] items; 
	
	public UpdatesAdapter(NotificationActivity activity, UpdatesItem[] items){
		resources = activity.getResources();
		inflater = activity.getLayoutInflater();
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items == null || position < 0 || position >= items.length ? null : items[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null 
			? inflater.inflate(LayoutIds.updatechecker_notification_item, null)
			: convertView;
		
		UpdatesItem item = items == null || position < 0 || position >= items.length ? null : items[position];
		Object objViewHolder = view.getTag();
		// A holder taken from the tag is used as is; without a tag a new one is built and its
		// views are looked up.
		ViewHolder viewHolder = objViewHolder == null ? new ViewHolder() : (ViewHolder)objViewHolder;
		if( objViewHolder == null ){
			viewHolder.headerView = (TextView)view.findViewById(ViewIds.header);
			viewHolder.descriptionView = (TextView)view.findViewById(ViewIds.description);
		}
		
		if( item == null ){
			viewHolder.headerView.setText("");
			viewHolder.descriptionView.setText("");
		} else {
			// The header is built only while the holder has no cached text; after that the cached
			// text is reused.
			if( viewHolder.cachedText == null ){
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(item.date);
				// The #year#, #month# and #day# placeholders in the format resource are replaced;
				// Calendar counts months from 0, so January's 0 is shown as 1.
				String dateText = resources.getString(StringIds.date_format)
					.replace("#year#", String.valueOf(cal.get(Calendar.YEAR)))
					.replace("#month#", String.valueOf( cal.get(Calendar.MONTH) + 1))
					.replace("#day#", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				viewHolder.cachedText = dateText + " " + item.label;
			}
			viewHolder.headerView.setText(viewHolder.cachedText);
			viewHolder.descriptionView.setText(item.message);
		}
		return view;
	}
}
