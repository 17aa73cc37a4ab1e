/*
 * A thread that downloads one item with an HTTP GET. It writes the body to a file named from
 * item.path, with the extension adjusted to the response's MIME type. Progress is recorded in the
 * item and in service notifications. On success, a MediaScannerConnection with a MediaScanClient
 * registers the file, then the completion notification and end listener run. On any failure the
 * item is marked released but not completed, an error notification is shown and the end listener
 * is not called.
 */
package com.mellator.android.ui;

import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ダウンロードを行う
 */
class Downloader extends Thread {
	/**
	 * ダウンロードアイテム
	 */
	final DownloadItem item;

	/**
	 * サービス
	 */
	private final DownloadService service;

	/**
	 * スキャナ
	 */
	MediaScannerConnection scanner;

	/**
	 * 完了通知
	 */
	private DownloadEndListener endListener;

	/**
	 * コンストラクタ
	 *
	 * @param service サービス
	 * @param item    ダウンロードアイテム
	 */
	public Downloader(DownloadService service, DownloadItem item) {
		this.service = service;
		this.item = item;
	}

	/**
	 * 拡張子を修正する。
	 *
	 * @param fileName ファイル名
	 * @param extensions 拡張子
	 * @return 修正済されたファイル名
	 */
	private static String fixExtension(String fileName, String[] extensions) {
		// No dot, or a leading dot, appends the first extension: "photo" gives "photo.jpg" and
		// ".x" gives ".x.jpg". A trailing dot gets it appended: "pic." gives "pic.jpg". A listed
		// extension is kept in any case ("a.JPEG" stays), and any other is replaced ("a.png" with
		// the jpeg list gives "a.jpg").
		int dot = fileName.lastIndexOf('.');
		if (dot < 1) {
			return fileName + "." + extensions[0];
		} else if (dot == fileName.length() - 1) {
			return fileName + extensions[0];
		}

		String ext = fileName.substring(dot + 1);
		for (String ex : extensions) {
			if (ex.equalsIgnoreCase(ext)) {
				return fileName;
			}
		}

		return fileName.substring(0, dot + 1) + extensions[0];
	}

	/**
	 * MIME タイプからファイル名を取得する。
	 *
	 * @param entity エンティティ
	 * @return ファイル名
	 */
	private String fileNameFor(HttpEntity entity) {
		String mt = getMimeType(entity);
		if (mt == null) {
			// An unknown or unlisted MIME type keeps the path unchanged.
			return item.path;
		} else if ("image/jpeg".equalsIgnoreCase(mt)) {
			return fixExtension(item.path, new String[] {"jpg", "jpeg"});
		} else if ("image/png".equalsIgnoreCase(mt)) {
			return fixExtension(item.path, new String[] {"png"});
		} else if ("image/gif".equalsIgnoreCase(mt)) {
			return fixExtension(item.path, new String[] {"gif"});
		} else if ("text/plain".equalsIgnoreCase(mt)) {
			return fixExtension(item.path, new String[] {"txt", "text"});
		} else if ("text/html".equalsIgnoreCase(mt)) {
			return fixExtension(item.path, new String[] {"html", "htm"});
		} else if ("text/xml".equalsIgnoreCase(mt)) {
			return fixExtension(item.path, new String[] {"xml"});
		}

		return item.path;
	}

	/**
	 * エンティティから MIME タイプを取得する。
	 * @param entity エンティティ
	 * @return MIME タイプ、取得できない場合は null
	 */
	private String getMimeType(HttpEntity entity) {
		Header content_type = entity.getContentType();
		String mt = null;
		if (content_type != null) {
			mt = content_type.getValue();
			// Parameters after ';' are dropped: "text/html; charset=UTF-8" gives "text/html".
			int p = mt.indexOf(';');
			if (p > 0) {
				mt = mt.substring(0, p);
			}
		}

		return mt;
	}

	/**
	 * ダウンロードアイテムを取得する。
	 *
	 * @return ダウンロードアイテム
	 */
	public DownloadItem getItem() {
		return item;
	}

	/**
	 * 完了時のリスナを設定する。
	 * @param listener リスナ
	 */
	public void setEndListener(DownloadEndListener listener) {
		endListener = listener;
	}

	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		try {
			service.markStarted(item);
			DefaultHttpClient client = new DefaultHttpClient();

			HttpGet get = new HttpGet(item.url);
			try {
				HttpResponse resp = client.execute(get);
				int sc = resp.getStatusLine().getStatusCode();
				// Any status other than 200 throws, so it takes the error path.
				if (sc != HttpStatus.SC_OK) {
					throw new IOException("HTTP Status: " + sc);
				}

				HttpEntity entity = resp.getEntity();
				item.mimeType = getMimeType(entity);
				// ファイルサイズを取得
				long length = entity.getContentLength();
				item.totalBytes = length;

				// ダウンロード開始
				byte[] buf = new byte[32768];
				int size = 0;
				long dl_size = 0L;
				InputStream is = new BufferedInputStream(entity.getContent(), 65536);
				try {
					File f = new File(fileNameFor(entity));
					// The absolute path is written back so the media scan and notifications see
					// the file actually written.
					item.path = f.getAbsolutePath();
					if (!f.exists()) {
						f.createNewFile();
					}
					OutputStream os = new FileOutputStream(f);
					try {
						// The loop ends when read returns -1 at end of stream; a notification
						// update follows each chunk of up to 32 KB.
						while ((size = is.read(buf)) > 0) {
							os.write(buf, 0, size);
							os.flush();
							dl_size += size;
							item.downloadedBytes = dl_size;

							service.showProgressNotification(item, dl_size, length);
						}
					} finally {
						try {
							os.close();
						} catch (Exception e) {
							// ignore
						}
					}
				} finally {
					try {
						is.close();
					} catch (Exception e) {
						// ignore
					}
				}
				item.completed = true;
			} finally {
				// The connection manager is shut down on both success and failure.
				client.getConnectionManager().shutdown();
			}

			if (item.completed) {
				// The scanner field is set before connect() because MediaScanClient reads it from
				// its callbacks.
				scanner = new MediaScannerConnection(service,
						new MediaScanClient(this));
				scanner.connect();
			}
		} catch (Exception e) {
			Log.w("BR.UI", "DLS: ERROR at DownloaderThread", e);

			try {
				// On failure the item ends released but not completed, and the method returns
				// before the completion notification and end listener.
				item.completed = false;
			} catch (Exception e2) {
				// ignore
			}

			try {
				item.released = true;
			} catch (Exception e2) {
				// ignore
			}

			service.showErrorNotification(item);
			return;
		}

		try {
			// released is set before the completion notification and listener run; their failures
			// are only logged.
			item.released = true;
		} catch (Exception e) {
			// ignore
		}

		try {
			service.showCompletedNotification(item);
		} catch (Exception e) {
			Log.w("BR.UI", "DLT: ERROR on Service#onDlEnd", e);
		}

		try {
			if (endListener != null) {
				endListener.onDownloadEnd(this);
			}
		} catch (Exception e) {
			Log.w("BR.UI", "DLT: ERROR on OnEndListener#onDlEnd", e);
		}
	}
}
