package com.mellator.android.bbs;

/** 新規スレ投稿の進捗通知を受け取るインターフェイス。 */
public interface NewThreadListener {
	
	/**
	 * 投稿処理が正常に終了したときに呼び出されます。
	 * run内での呼び出しの終了をもって、投稿処理の終了を表します。
	 * 
	 * @param task 発火元のオブジェクト
	 * @param result 投稿処理の結果。
	 */
	void onEnd(NewThreadTask task, NewThreadResult result);
	
	/**
	 * 投稿処理中にエラーが発生したときに呼び出されます。
	 * run内での呼び出しの終了をもって、投稿処理の終了を表します。
	 * 
	 * @param task 発火元のオブジェクト
	 * @param error エラーを示すオブジェクト。
	 */
	void onError(NewThreadTask task, Throwable error);

}
