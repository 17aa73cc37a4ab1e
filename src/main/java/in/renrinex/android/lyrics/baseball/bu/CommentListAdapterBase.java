/*
 * Holds the layouts and view bindings that comment lists share and leaves only the row builder to
 * subclasses. BbsListAdapter inflates the item, hidden, deleted-log and footer layouts through
 * these hooks and then calls the matching bind method, so each bind must use IDs present in its
 * layout. Subclasses such as BbsCommentListAdapter only choose how rows are built.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellator.android.bbs.ui.BbsListAdapter;
import com.mellator.android.bbs.ui.FooterHolder;
import com.mellator.android.bbs.ui.HiddenItemHolder;
import com.mellator.android.bbs.ui.BbsItemHolder;
import com.mellator.android.bbs.ui.RowBuilder;

public abstract class CommentListAdapterBase extends BbsListAdapter {
	public CommentListAdapterBase(Activity context) {
		super(context);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.bbs_comment_list_item;
	}

	@Override
	protected void bindFooter(FooterHolder holder, View layout) {
		holder.label = (TextView)layout.findViewById(R.id.deleted_title);
	}

	@Override
	protected void bindHidden(HiddenItemHolder holder, View layout) {
		holder.titleView = (TextView)layout.findViewById(R.id.title);
		holder.summaryView = (TextView)layout.findViewById(R.id.description);
		holder.selectBox = (CheckBox)layout.findViewById(R.id.check);
	}

	@Override
	protected void bindItem(BbsItemHolder holder, View layout) {
		// The comment number fills the number slot and the body fills the title slot. The
		// creator's name and id fill author and authorName.
		holder.number = (TextView)layout.findViewById(R.id.comment_id);
		holder.title = (TextView)layout.findViewById(R.id.body);
		holder.author = (TextView)layout.findViewById(R.id.creator_name);
		holder.authorName = (TextView)layout.findViewById(R.id.creator_id);
		holder.date = (TextView)layout.findViewById(R.id.date);
	}

	@Override
	protected int getHiddenLayout() {
		return R.layout.bbs_list_hidden_item;
	}

	@Override
	protected int getLogFooterLayout() {
		// The deleted-item row is the log footer, and getFooterLayout supplies the post button
		// row.
		return R.layout.bbs_list_deleted_item;
	}

	@Override
	protected int getFooterLayout() {
		return R.layout.bbs_comment_post_button;
	}

	@Override
	protected int getAdminIconRes() {
		return R.drawable.bbs_crown;
	}

	/**
	 * Redeclared abstract so that each concrete comment adapter must supply its own builder.
	 */
	@Override
	protected abstract RowBuilder createRowBuilder();
}
