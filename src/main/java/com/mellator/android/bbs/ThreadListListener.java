/*
 * Receives progress from ThreadListLoader.parse and ThreadListCallback during one thread-list
 * load.
 */
package com.mellator.android.bbs;

/**
 * 掲示板一覧取得時にIO通信の状態を監視するコールバック。
 */
public interface ThreadListListener {
	void onNotModified();
	void onItemCount(int count);
	void onContentDate(long date);
	void onItem(BbsItem item);
	void onEnd();
}
