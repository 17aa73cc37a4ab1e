package com.mellator.android.bbs;

/**
 * BBS記事一覧ロードのリスナ。
 */
public interface LoadCallback {
	/**
	 * 更新されていないものとして処理を終了する。
	 */
	void notModified();

	/**
	 * 総記事数を通知する。
	 * @param count 総記事数
	 */
	void onItemCount(int count);

	/**
	 * 最終更新日時を通知する。
	 * @param date 日時
	 */
	void onContentDate(long date);

	/**
	 * 記事が見つかった場合に通知する。
	 * @param item 見つかった記事
	 */
	void onReport(ReportRecord item);

	/**
	 * 利用者の公開ID(myid)を通知する。
	 * @param userHash 利用者の公開ID
	 */
	void onUserHash(String userHash);

	/**
	 * 記事ロードの終了時に呼ばれる。
	 */
	void onEnd();

}
