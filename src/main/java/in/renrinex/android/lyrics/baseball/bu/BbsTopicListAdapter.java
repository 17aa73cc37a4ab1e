/*
 * Supplies the topic list's layouts and view bindings to ReportListAdapter: one layout for
 * ordinary topic rows, one for hidden rows, and the crown drawable as the warning icon. The base
 * adapter calls these hooks when it inflates rows, so each bind method must look up IDs that exist
 * in the matching layout.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellator.android.bbs.ui.BoardRowViews;
import com.mellator.android.bbs.ui.ReportItemViews;
import com.mellator.android.bbs.ui.ReportListAdapter;

public class BbsTopicListAdapter extends ReportListAdapter {
	public BbsTopicListAdapter(Activity context) {
		super(context);
	}

	@Override
	protected int getItemLayoutRes() {
		return R.layout.bbs_topic_list_item;
	}

	@Override
	protected void bindHiddenHolder(BoardRowViews holder, View layout) {
		holder.titleView = (TextView)layout.findViewById(R.id.title);
		holder.summaryView = (TextView)layout.findViewById(R.id.description);
		holder.selectBox = (CheckBox)layout.findViewById(R.id.check);
	}

	@Override
	protected void bindItemHolder(ReportItemViews holder, View layout) {
		holder.creatorNameText = (TextView)layout.findViewById(R.id.creator_name);
		holder.titleText = (TextView)layout.findViewById(R.id.title);
		// The favorite marker is kept as a plain View and is not cast to a widget type.
		holder.iconView = layout.findViewById(R.id.is_favorite);
		holder.checkBox = (CheckBox)layout.findViewById(R.id.check);
	}

	@Override
	protected int getHiddenLayoutRes() {
		return R.layout.bbs_list_hidden_item;
	}

	@Override
	protected int getWarningIconRes() {
		return R.drawable.bbs_crown;
	}
}
