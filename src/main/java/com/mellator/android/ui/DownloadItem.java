package com.mellator.android.ui;

/**
 * ダウンロードアイテム
 */
class DownloadItem {
	/**
	 * URL
	 */
	public final String url;

	/**
	 * MIME タイプ
	 */
	public String mimeType = null;

	/**
	 * パス
	 */
	public String path;

	/**
	 * 完了フラグ
	 */
	boolean completed = false;

	/**
	 * 終了フラグ
	 */
	boolean released = false;

	/**
	 * 総バイト数
	 */
	long totalBytes;

	/**
	 * ダウンロードしたバイト数
	 */
	long downloadedBytes;

	/**
	 * コンストラクタ
	 *
	 * @param url URL
	 * @param path パス
	 */
	public DownloadItem(String url, String path) {
		this.url = url;
		// Downloader later replaces path with the absolute file name, with the extension corrected
		// from the response MIME type.
		this.path = path;
	}
}
