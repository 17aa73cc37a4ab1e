package com.mellator.android.ui;

/**
 * ダウンロード終了インターフェイス
 */
public interface DownloadEndListener {
	/**
	 * ダウンロード終了
	 */
	void onDownloadEnd(Downloader t);
}
