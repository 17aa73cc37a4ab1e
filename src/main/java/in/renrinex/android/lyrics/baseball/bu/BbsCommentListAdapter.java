/*
 * Comment list adapter that reuses the shared layouts and bindings of CommentListAdapterBase and
 * builds rows with a builder supplied by its owning screen.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;

import com.mellator.android.bbs.ui.RowBuilder;

class BbsCommentListAdapter extends CommentListAdapterBase {
	final BbsCommentListScreen screen;
	private final RowBuilder rowBuilder;

	BbsCommentListAdapter(BbsCommentListScreen owner, Activity context, RowBuilder rowBuilder) {
		super(context);
		this.screen = owner;
		this.rowBuilder = rowBuilder;
	}

	@Override
	protected RowBuilder createRowBuilder() {
		return this.rowBuilder;
	}
}
