package com.mellator.android.bbs.ui;

import java.util.Stack;

/**
 * What CommentListActivity hands over to its next instance on a configuration change: the topic,
 * its comments, the current filter, the back history and the scroll position.
 */
class RetainedState {
	boolean sysopBoard;
	int topicId;
	ReportItem topic;
	CommentRow[] comments;
	CommentRow[] searchResults;
	int listMode;
	boolean logMode;
	String creatorId;
	int anchorNumber;
	int anchorSubNumber;
	int[] anchorNumbers;
	String searchWord;
	Stack history;
	int firstPosition;
	int firstTop;
}
