package com.mellator.android.news;

/**
 * Callbacks run on the parsing thread, in document order.
 */
public interface ItemListener {
	/**
	 * 項目の個数が通知されるイベントです。
	 * このイベントはフィードデータに項目の個数が含まれていた場合に通知されます。
	 * 
	 * @param count 項目数
	 */
	void onItemCount (int count);
	/**
	 * 項目が通知されるイベントです。
	 * 
	 * @param item フィードの項目を表す{@link FeedItem}
	 */
	void onItem (FeedItem item);
}
