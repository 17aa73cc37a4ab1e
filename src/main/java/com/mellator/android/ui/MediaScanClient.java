/*
 * Registers a downloaded file with the media scanner: once connected, it scans the file's final
 * path and MIME type, and disconnects when the scan completes.
 */
package com.mellator.android.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * ダウンローダ
	 */
	private final Downloader downloader;

	/**
	 * コンストラクタ
	 * @param dlr Downloader
	 */
	MediaScanClient(Downloader dlr) {
		downloader = dlr;
	}

	/* (非 Javadoc)
	 * @see android.media.MediaScannerConnection.MediaScannerConnectionClient#onMediaScannerConnected()
	 */
	@Override
	public void onMediaScannerConnected() {
		// Uses the scanner field, which Downloader sets before calling connect().
		downloader.scanner.scanFile(downloader.item.path, downloader.item.mimeType);
	}

	/* (非 Javadoc)
	 * @see android.media.MediaScannerConnection.OnScanCompletedListener#onScanCompleted(java.lang.String, android.net.Uri)
	 */
	@Override
	public void onScanCompleted(String p, Uri u) {
		downloader.scanner.disconnect();
	}

}
