package com.mellator.android.bbs.ui;

/**
 * What TopicListActivity hands over to its next instance on a configuration change: the lists,
 * the mode, the search query and each tab's scroll position.
 */
class TopicListRetainedState {
	ReportItem[] allTopics;
	ReportItem[] favoriteTopics;
	ReportItem[] searchResults;
	int mode;
	String searchQuery;
	int allScrollPosition;
	int allScrollOffset;
	int favoritesScrollPosition;
	int favoritesScrollOffset;
	int searchScrollPosition;
	int searchScrollOffset;
	int sysopScrollPosition;
	int sysopScrollOffset;
}
