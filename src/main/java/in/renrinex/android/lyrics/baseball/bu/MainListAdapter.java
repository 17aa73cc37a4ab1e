/*
 * Shows an array of songs as a list of titles, one text row per song, and reuses recycled rows.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renrinex.android.lyrics.Song;

class MainListAdapter extends BaseAdapter {
	/**
	 * Null until setItems is called, and while it is null getCount reports zero rows.
	 */
	private Song[] items = null;
	private final LayoutInflater inflater;

	public MainListAdapter(MainScreen activity) {
		inflater = activity.getLayoutInflater();
	}

	/**
	 * No change notification is sent here, so the list redraws only after the caller notifies it.
	 */
	public void setItems(Song[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions such as -1 or items.length give null instead of throwing.
		return (items != null && position >= 0 && position < items.length) ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_item, null);
		}
		// The tag caches the row's TextView, so findViewById runs only the first time a row is
		// used.
		Object tag = convertView.getTag();
		TextView textView;
		if (tag == null) {
			textView = (TextView)convertView.findViewById(R.id.text1);
		} else {
			textView = (TextView)tag;
		}
		if (tag == null) {
			convertView.setTag(textView);
		}
		final Song item = (Song)getItem(position);
		if (item != null) {
			textView.setText(item.title);
		} else {
			textView.setText("");
		}
		return convertView;
	}
}
