/*
 * Supplies list rows for an array of ReportItem using two subclass layouts: a full topic row and a
 * compact row for hidden items and log entries. Each row caches its child views in a holder kept
 * in the view tag, so rebinding skips lookups. Selection is kept by list position in a
 * SparseBooleanArray, not by topic id, and checkboxes show only after setSelectable(true).
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ReportListAdapter extends BaseAdapter {
	public ReportListAdapter(Activity activity) {
		this.inflater = activity.getLayoutInflater();
	}

	private final LayoutInflater inflater;

	private ReportItem[] items;

	private boolean showHidden = false;

	private boolean selectable = false;

	private final SparseBooleanArray selected = new SparseBooleanArray();

	protected abstract int getHiddenLayoutRes();

	protected abstract int getItemLayoutRes();

	protected abstract void bindHiddenHolder(BoardRowViews holder, View view);

	protected abstract void bindItemHolder(ReportItemViews holder, View view);

	protected abstract int getWarningIconRes();

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns the tag's holder, creating and binding one on first use; the view must come from the
	 * item layout, or the cast fails.
	 */
	public ReportItemViews getItemHolder(View view) {
		Object holder = view.getTag();
		ReportItemViews holderObj;
		if (holder == null) {
			ReportItemViews newHolder = new ReportItemViews();
			bindItemHolder(newHolder, view);
			view.setTag(newHolder);
			holderObj = newHolder;
		} else {
			holderObj = (ReportItemViews) holder;
		}
		return holderObj;
	}

	private BoardRowViews getHiddenHolder(View view) {
		Object holder = view.getTag();
		BoardRowViews holderObj;
		if (holder == null) {
			BoardRowViews newHolder = new BoardRowViews();
			bindHiddenHolder(newHolder, view);
			view.setTag(newHolder);
			holderObj = newHolder;
		} else {
			holderObj = (BoardRowViews) holder;
		}
		return holderObj;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Collects keys whose value is true. Because toggleSelected deletes instead of storing false,
	 * every key is selected; keys come back ascending, e.g. toggling 5, 2, 5, 7 gives [2, 7].
	 */
	public int[] getSelectedIds() {
		ArrayList<Integer> values = new ArrayList<>();
		for (int i = 0; i < this.selected.size(); i++) {
			if (this.selected.valueAt(i)) {
				values.add(Integer.valueOf(this.selected.keyAt(i)));
			}
		}
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) values.get(i)).intValue();
		}
		return result;
	}

	public void toggleSelected(int position) {
		if (this.selected.get(position, false)) {
			this.selected.delete(position);
		} else {
			this.selected.put(position, true);
		}
	}

	public void clearSelection() {
		this.selected.clear();
	}

	public void setItems(ReportItem[] value) {
		this.items = value;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.length;
	}

	@Override
	public Object getItem(int position) {
		return (this.items != null) && (position >= 0) && (position < this.items.length) ? this.items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// A null array, an out-of-range position or a null entry gives id 0.
		long result = 0L;
		if ((this.items != null) && (position >= 0) && (position < this.items.length)) {
			ReportItem obj = this.items[position];
			if (obj != null) {
				result = obj.topicId;
			}
		}
		return result;
	}

	@Override
	public int getItemViewType(int position) {
		// Hidden and log items map to type 1, the compact layout; all else, including null and
		// out-of-range positions, maps to 0.
		int result = 0;
		if ((this.items != null) && (position >= 0) && (position < this.items.length)) {
			ReportItem obj = this.items[position];
			if (obj != null) {
				if (obj.hidden) {
					result = 1;
				} else if (obj.isLog) {
					result = 1;
				}
			}
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportItem item;
		if ((this.items != null) && (position >= 0) && (position < this.items.length)) {
			item = this.items[position];
		} else {
			item = null;
		}
		boolean isSelected = this.selected.get(position);
		View itemView;
		// A null item gets a full row with every child hidden; the name is INVISIBLE rather than
		// GONE, so the row still takes space.
		if (item == null) {
			itemView = convertView == null ? this.inflater
					.inflate(getItemLayoutRes(), null) : convertView;
			ReportItemViews view = getItemHolder(itemView);
			view.creatorNameText.setVisibility(View.INVISIBLE);
			view.titleText.setVisibility(View.GONE);
			view.iconView.setVisibility(View.GONE);
			view.checkBox.setVisibility(View.GONE);
		} else if (item.isLog) {
			itemView = convertView == null ? this.inflater
					.inflate(getHiddenLayoutRes(), null) : convertView;
			BoardRowViews view = getHiddenHolder(itemView);
			view.titleView.setText(item.title);
			view.summaryView.setText(BbsStringIds.bbs_tl_is_log_description);
			view.selectBox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
			view.selectBox.setChecked(isSelected);
		} else {
			// A hidden item shows a placeholder; its title says whether it was reported or just
			// hidden.
			if ((!this.showHidden) && (item.hidden)) {
				itemView = convertView == null ? this.inflater
						.inflate(getHiddenLayoutRes(), null) : convertView;
				BoardRowViews view = getHiddenHolder(itemView);
				view.titleView
						.setText(item.reported ? BbsStringIds.bbs_tl_is_reported_title
								: BbsStringIds.bbs_tl_hidden_title);
				view.summaryView.setText(BbsStringIds.bbs_tl_hidden_item_description);
				view.selectBox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
				view.selectBox.setChecked(isSelected);
			} else {
				itemView = convertView == null ? this.inflater
						.inflate(getItemLayoutRes(), null) : convertView;
				ReportItemViews view = getItemHolder(itemView);
				view.creatorNameText.setText(item.authorName);
				// Only the exact author id "_admin_" gets the warning icon; other rows clear it,
				// because a recycled row may still carry one.
				if ("_admin_".equals(item.authorId)) {
					view.creatorNameText.setCompoundDrawablesWithIntrinsicBounds(
							getWarningIconRes(), 0, 0, 0);
				} else {
					view.creatorNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				String title = item.title;
				// A title over 20 chars is cut to 20 plus "...", then a positive response count is
				// added: a 25-char title with 3 replies shows its first 20 chars and "...(3)".
				if (title.length() > 20) {
					title = title.substring(0, 20) + "...";
				}
				String titleDetail = item.responseCount > 0 ? title + "(" + item.responseCount + ")"
						: title;
				view.titleText.setText(titleDetail);
				// Reset, because a recycled row may come from the null-item branch with these
				// views hidden.
				view.creatorNameText.setVisibility(View.VISIBLE);
				view.titleText.setVisibility(View.VISIBLE);
				view.iconView.setVisibility(item.favorite ? View.VISIBLE : View.GONE);
				view.checkBox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
				view.checkBox.setChecked(isSelected);
			}
		}
		return itemView;
	}
}
