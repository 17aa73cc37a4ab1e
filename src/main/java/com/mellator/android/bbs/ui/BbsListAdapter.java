/*
 * Shows a topic and its comment rows in a ListView, while subclasses supply the layouts, the
 * holder binding and the admin icon. setData stores the inputs, and rebuildRows passes them
 * through the RowBuilder from createRowBuilder into headerItem and commentItems. getCount,
 * getItem, getItemViewType and getView all read those two fields. getView then picks getTopicView,
 * getCommentView or footerView, and each row caches its holder in the view's tag. footerView stays
 * null until setLogMode runs, so that call must come before the footer position is drawn.
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellator.android.bbs.TextFormatter;

/**
 * Positions run as an optional topic at 0, then the comment rows, then one footer view always
 * last. A topic with 3 comments gives 5 positions, footer at 4. View types: 0 item, 1 hidden, 2
 * deleted row (the log footer layout), 3 trailing footer.
 */
public abstract class BbsListAdapter extends BaseAdapter {
	/**
	 * These are the raw setData inputs; the list shows headerItem and commentItems as rebuildRows
	 * produced them.
	 */
	protected ReportItem topic;
	protected CommentRow[] comments;

	protected ReportItem headerItem = null;
	protected CommentRow[] commentItems = null;
	/**
	 * Returned as it is for the footer position, ignoring convertView, and replaced by each
	 * setLogMode call.
	 */
	protected View footerView = null;
	protected final LayoutInflater inflater;

	public BbsListAdapter(final Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	abstract protected void bindHidden(HiddenItemHolder hiddenItemHolder,
			View footer);

	abstract protected void bindFooter(FooterHolder footerHolder, View footer);

	abstract protected void bindItem(final BbsItemHolder holder,
			final View view);

	abstract protected int getFooterLayout();

	abstract protected int getHiddenLayout();

	abstract protected int getItemLayout();

	abstract protected int getLogFooterLayout();

	abstract protected int getAdminIconRes();

	protected RowBuilder createRowBuilder() {
		return new SimpleRowBuilder();
	}

	/**
	 * Each call makes a new RowsResult and a new builder, so a subclass can reshape rows by
	 * overriding createRowBuilder. With SimpleRowBuilder, headerItem and commentItems are the very
	 * objects passed to setData.
	 */
	protected final void rebuildRows() {
		final RowsResult results = new RowsResult();
		final RowBuilder builder = createRowBuilder();
		builder.fillRows(results, topic, comments);
		headerItem = results.topic;
		commentItems = results.rows;
	}

	public void setData(final ReportItem topic, final CommentRow[] comments) {
		this.topic = topic;
		this.comments = comments;
		rebuildRows();
	}

	/**
	 * Each call inflates a fresh footer with no parent. In log mode, the log footer gets a
	 * FooterHolder bound on first use and its label set; otherwise the plain footer layout is used
	 * unchanged.
	 */
	public void setLogMode(final boolean logMode) {
		if (logMode) {
			footerView = inflater.inflate(getLogFooterLayout(), null);
			getFooterHolder(footerView).label
					.setText(BbsStringIds.bbs_cl_log_mode_footer);
		} else {
			footerView = inflater.inflate(getFooterLayout(), null);
		}
	}

	@Override
	public int getCount() {
		final int topicCount = headerItem == null ? 0 : 1;
		final int commentCount = commentItems != null ? commentItems.length : 0;
		// The 1 is the footer, so the count is never below 1: no topic and null rows gives 1, and
		// no topic with 2 rows gives 3.
		return 1 + topicCount + commentCount;
	}

	@Override
	public Object getItem(final int position) {
		if (position < 0)
			return null;

		// Returns the topic, a row (which may itself be null), or null for the footer. For
		// example, with no topic and 2 rows, position 2 gives index 2, which is not below 2, so
		// the result is null.
		Object ret = null;
		final boolean hasTopic = headerItem != null;
		if (hasTopic && position == 0) {
			ret = headerItem;
		} else {
			if (commentItems != null) {
				final int index = position - (hasTopic ? 1 : 0);
				if (index < commentItems.length) {
					ret = commentItems[index];
				}
			}
		}
		return ret;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getItemViewType(final int position) {
		if (position < 0)
			return 0;

		// Every result must stay in 0..3 to match getViewTypeCount. ListView recycles views per
		// type, and the holder casts here rely on a recycled view having the layout of its type.
		int ret = 0;
		final boolean hasTopic = headerItem != null;
		if (hasTopic && position == 0) {
			if (headerItem.hidden) {
				ret = 1;
			} else {
				ret = 0;
			}
		} else {
			if (commentItems != null) {
				final int index = position - (hasTopic ? 1 : 0);
				if (index >= commentItems.length) {
					ret = 3;
				} else {
					final CommentRow cr = commentItems[index];
					// A null row keeps type 0, matching getCommentView, which draws it with the
					// item layout and blank fields.
					if (cr != null) {
						if (cr.deleted) {
							ret = 2;
						} else if (cr.hidden) {
							ret = 1;
						} else {
							ret = 0;
						}
					}
				}
			} else {
				// Without rows, the only position past the topic is the footer.
				ret = 3;
			}
		}
		return ret;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int position, final View view, final ViewGroup parent) {
		final boolean hasTopic = headerItem != null;
		if (hasTopic && position == 0) {
			return getTopicView(view, headerItem);
		}
		// With no topic, the position is the row index; any index past the rows, or any index when
		// rows are null, yields footerView.
		final int index = position - (hasTopic ? 1 : 0);
		return commentItems != null && index < commentItems.length ? getCommentView(
				view, commentItems[index]) : footerView;
	}

	public View getTopicView(View view, final ReportItem topic) {
		// A null topic still gets the item layout with its fields blanked. A hidden topic gets the
		// hidden layout, whose title text depends on reported.
		if (topic == null || !topic.hidden) {
			if (view == null) {
				view = inflater.inflate(getItemLayout(), null);
			}

			final BbsItemHolder holder = getItemHolder(view);

			holder.number.setVisibility(View.GONE);

			if (topic != null) {
				holder.title.setText(topic.body);

				holder.author.setText(topic.authorName);

				if ("_admin_".equals(topic.authorId)) {
					// The icon is set or cleared on every bind, since a recycled view may still
					// carry it from an earlier admin row.
					holder.author.setCompoundDrawablesWithIntrinsicBounds(
							getAdminIconRes(), 0, 0, 0);
				} else {
					holder.author.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							0, 0);
				}
				holder.authorName.setText(IdWrapper.wrap((topic.authorId)));
				// INVISIBLE hides the wrapped id for admin authors but keeps its space in the
				// layout.
				holder.authorName
						.setVisibility("_admin_"
								.equals((topic.authorId)) ? View.INVISIBLE
								: View.VISIBLE);

				holder.date.setText(topic.date);

				holder.title.setVisibility(View.VISIBLE);
				holder.author.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
				holder.author.setVisibility(View.INVISIBLE);
				holder.authorName.setVisibility(View.INVISIBLE);
				holder.date.setVisibility(View.INVISIBLE);
			}
		} else {
			if (view == null) {
				view = inflater.inflate(getHiddenLayout(), null);
			}
			final HiddenItemHolder hiddenHolder = getHiddenHolder(view);
			hiddenHolder.titleView
					.setText(topic.reported ? BbsStringIds.bbs_tl_is_reported_title
							: BbsStringIds.bbs_tl_hidden_title);
		}
		return view;
	}

	private HiddenItemHolder getHiddenHolder(final View footer) {
		// The holder is created and bound once per view, then found again through the tag on later
		// binds; getFooterHolder and getItemHolder follow the same pattern.
		HiddenItemHolder hiddenItemHolder = null;
		final Object tag = footer.getTag();
		if (tag != null) {
			hiddenItemHolder = (HiddenItemHolder) tag;
		} else {
			hiddenItemHolder = new HiddenItemHolder();
			bindHidden(hiddenItemHolder, footer);
			footer.setTag(hiddenItemHolder);
		}
		return hiddenItemHolder;
	}

	private FooterHolder getFooterHolder(final View footer) {
		FooterHolder footerHolder = null;
		final Object tag = footer.getTag();
		if (tag != null) {
			footerHolder = (FooterHolder) tag;
		} else {
			footerHolder = new FooterHolder();
			bindFooter(footerHolder, footer);
			footer.setTag(footerHolder);
		}
		return footerHolder;
	}

	public View getCommentView(View view, final CommentRow cr) {
		if (cr != null) {
			// Deleted rows are inflated only; the layout's own text says deleted.
			if (cr.deleted) {
				if (view == null) {
					view = inflater.inflate(getLogFooterLayout(), null);
				}
			} else {
				if (cr.hidden) {
					if (view == null) {
						view = inflater.inflate(getHiddenLayout(), null);
					}
					final HiddenItemHolder hiddenHolder = getHiddenHolder(view);
					hiddenHolder.titleView
							.setText(cr.reported ? BbsStringIds.bbs_cl_is_reported_title
									: BbsStringIds.bbs_cl_hidden_title);
				} else {
					if (view == null) {
						view = inflater.inflate(getItemLayout(), null);
					}

					final BbsItemHolder holder = getItemHolder(view);

					// A row numbered 12 shows "12.".
					holder.number.setText(cr.number + ".");
					holder.number.setVisibility(View.VISIBLE);
					holder.title.setText(cr.body);

					holder.author.setText(cr.authorName);

					if ("_admin_".equals(cr.authorId)) {
						holder.author
								.setCompoundDrawablesWithIntrinsicBounds(
										getAdminIconRes(), 0, 0, 0);
					} else {
						holder.author.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, 0, 0);
					}
					holder.authorName.setText(IdWrapper.wrap((cr.authorId)));
					holder.authorName
							.setVisibility("_admin_"
									.equals((cr.authorId)) ? View.INVISIBLE
									: View.VISIBLE);
					// The timestamp is formatted once and cached on the row object, so later binds
					// of the same CommentRow reuse the text. The row is shared with the caller,
					// who also sees the field filled.
					if (cr.formattedTime == null) {
						cr.formattedTime = TextFormatter.formatArticleDate(
								view.getContext(), cr.timestamp);
					}
					holder.date.setText(cr.formattedTime);

					holder.title.setVisibility(View.VISIBLE);
					holder.author.setVisibility(View.VISIBLE);
					holder.date.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (view == null) {
				view = inflater.inflate(getItemLayout(), null);
			}
			final BbsItemHolder holder = getItemHolder(view);
			holder.title.setVisibility(View.GONE);
			holder.author.setVisibility(View.INVISIBLE);
			holder.authorName.setVisibility(View.INVISIBLE);
			holder.date.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private BbsItemHolder getItemHolder(final View view) {
		BbsItemHolder holder;
		final Object tag = view.getTag();
		if (tag == null) {
			holder = new BbsItemHolder();
			bindItem(holder, view);
			view.setTag(holder);
		} else {
			holder = (BbsItemHolder) tag;
		}
		return holder;
	}
}
