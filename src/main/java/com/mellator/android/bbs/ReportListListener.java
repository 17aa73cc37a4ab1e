package com.mellator.android.bbs;

/**
 * BBS記事スレッドロードスレッドの動作を各種を通知するリスナ。
 * @see {@link BbsLoadThread#start()}
 * @see {@link BbsLoadThread#setListener(ReportListListener)}
 */
public interface ReportListListener {
	/**
	 * 更新されていないものとして処理を終了する。
	 */
	void notModified();

	/**
	 * 最終更新日時を通知する。
	 * @param lastModified 日時
	 */
	void onContentDate(long lastModified);

	/**
	 * 総記事数を通知する。
	 * @param thread スレッド動作の識別子
	 * @param count 総記事数
	 */
	void onItemCount(BbsLoadThread thread, int count);

	/**
	 * 記事が見つかった場合に通知する。
	 * @param thread スレッド動作の識別子
	 * @param item 見つかった記事
	 */
	void onReport(BbsLoadThread thread, ReportRecord item);

	/**
	 * 利用者の公開ID(myid)を通知する。
	 * @param thread スレッド動作の識別子
	 * @param userHash 利用者の公開ID
	 */
	void onUserHash(BbsLoadThread thread, String userHash);


	/**
	 * 記事ロードの終了時に呼ばれる。例外終了の場合は{@link #onError(BbsLoadThread,Throwable)}
	 * @param thread スレッド動作の識別子
	 */
	void onEnd(BbsLoadThread thread);

	/**
	 * 記事のロード中に例外が発生した場合に呼び出される。
	 * @param thread スレッド動作の識別子
	 * @param cause 例外
	 */
	void onError(BbsLoadThread thread, Throwable cause);

}
