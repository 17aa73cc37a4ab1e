package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;

import com.mellator.android.bbs.ui.RowBuilder;

/**
 * Uses the RowBuilder it was given instead of building a new one.
 */
class BbsCommentListAdapter extends CommentListAdapterBase {
	final BbsCommentListScreen screen;
	private final RowBuilder dataSource;

	BbsCommentListAdapter(BbsCommentListScreen owner, Activity context, RowBuilder dataSource) {
		super(context);
		this.screen = owner;
		this.dataSource = dataSource;
	}

	@Override
	protected RowBuilder createRowBuilder() {
		// Every call returns that same shared instance.
		return this.dataSource;
	}
}
