/*
 * Feeds a fixed array of stored user names to a suggestion dropdown and offers static helpers that
 * save names to NameStore and load them from it. Rows use the platform one-line dropdown layout
 * and cache their TextView in the view tag. Filtering is delegated to BoardFilter, which is given
 * this adapter.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mellator.android.bbs.NameStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class UserNameAdapter extends BaseAdapter implements Filterable {
	public UserNameAdapter(Context context, String[] names) {
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.names = names;
	}

	private final LayoutInflater inflater;

	final String[] names;

	@Override
	public int getCount() {
		return this.names.length;
	}

	@Override
	public Object getItem(int position) {
		return (position >= 0) && (position < this.names.length) ? this.names[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since names carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = getDropdownView(convertView);
		ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
		holder.title.setText(this.names[position]);
		return itemView;
	}

	private View getDropdownView(View existing) {
		View itemView = existing == null ? this.inflater.inflate(android.R.layout.simple_dropdown_item_1line, null)
				: existing;
		// Only a freshly inflated view gets a holder; a recycled one already has it, which lets
		// getView cast the tag directly.
		if (existing == null) {
			ItemViewHolder holder = new ItemViewHolder();
			holder.title = ((TextView) itemView.findViewById(android.R.id.text1));
			itemView.setTag(holder);
		}
		return itemView;
	}

	@Override
	public Filter getFilter() {
		return new BoardFilter(this);
	}

	public static void saveUserName(Context context, String value) {
		try {
			// Adds the name through addLimited with a limit of 50; an I/O error is only logged.
			new NameStore(context, null).addLimited(value, 50);
		} catch (IOException e) {
			Log.e("hcbbs.ui", "ANHA.updateUserNameHistory: ERROR", e);
		}
	}

	public static String[] loadUserNames(Context context) {
		String[] result;
		try {
			Set<String> names = new NameStore(context, null).getAll();
			if ((names == null) || (names.size() == 0)) {
				result = new String[0];
			} else {
				ArrayList<String> array = new ArrayList<>(names.size());
				array.addAll(names);
				// Reverses the set's iteration order, e.g. [a, b, c] becomes [c, b, a]; a null,
				// empty or unreadable store gives an empty array.
				Collections.reverse(array);
				result = (String[]) array.toArray(new String[0]);
			}
		} catch (IOException e) {
			Log.e("hcbbs.ui", "ANHA.getUserNameHistory: ERROR", e);
			result = new String[0];
		}
		return result;
	}
}
