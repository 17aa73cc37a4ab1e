/*
 * Starts file downloads and reports their progress in the status bar. startDownload picks a free
 * destination path on external storage and passes the URL and that path to the concrete subclass
 * as a service intent. onStart hands each start intent to one static DownloadWorker thread, which
 * is created again when it is absent or has finished. The notification helpers post progress,
 * completion and error notices under the hash of the item URL, so each notice for a URL replaces
 * the one before it. Subclasses supply only the icon.
 */
package com.mellator.android.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.mellator.android.storage.FilePathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadService extends Service {
	final Map activeDownloads = new HashMap();
	final Map pendingQueue = new HashMap();
	/**
	 * Shared by every instance of every subclass; it is checked and replaced only under the
	 * DownloadService.class lock in onStart.
	 */
	private static DownloadWorker downloadWorker = null;

	/**
	 * Start time per item URL; markStarted sets it, and completion or error removes it.
	 */
	private final Map startTimes = new HashMap();
	/**
	 * Time of the last posted progress notice per URL, which limits progress notices to one every
	 * 500 ms.
	 */
	private final Map lastNotifyTimes = new HashMap();

	/**
	 * Per mille with truncation: 1234 of 10000 gives 123, shown as "12.3%". An unknown total (not
	 * above zero) shows the kilobytes received so far instead.
	 */
	private static String formatPercent(long current, long total) {
		if (total <= 0) return (current / 1024) + " KB";
		int perMille = (int) ((1000 * current) / total);
		int whole = perMille / 10;
		int tenths = perMille % 10;
		return new StringBuffer()
		    .append(whole)
		    .append(".")
		    .append(tenths)
		    .append("%")
		    .toString()
		;
	}

	/**
	 * Returns the text after the last slash, or the whole string when there is none, because
	 * lastIndexOf gives -1 and the substring starts at 0: "/sdcard/dl/a.pdf" gives "a.pdf". A null
	 * argument throws and falls back to the unknown_file string.
	 */
	public static String getFileName(Context context, String url) {
		String result;
		try {
			result = url.substring(url.lastIndexOf('/') + 1);
		} catch (Exception e) {
			result = context.getString(StringResIds.unknown_file);
		}

		return result;
	}

	/**
	 * Returns null when external storage is not mounted or any step throws; otherwise returns the
	 * download directory with a trailing slash, followed by a file name not yet taken.
	 */
	public static String getDownloadDestPath(String url) {
		String dstPath = null;
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Log.i("BR.UI", "External storage not mounted");
			return dstPath;
		} else {
			try {
				String dirPath = FilePathUtils.getDownloadDirPath();
				if (!dirPath.endsWith("/")) {
					dirPath += "/";
				}

				String segment = Uri.parse(url).getLastPathSegment();
				if (segment == null) segment = "file"; // default file name if null
				// parts[0] is used as the name and parts[1] as the extension.
				String[] parts = FilePathUtils.splitLastSegment(segment);
				String fileName = parts[0], ext = parts[1];

				File file;
				int cnt = 0;

				// first path "<name>.<ext>", "<name>-<n>.<ext>" that does not exist yet
				do {
					// With cnt at 0 there is no suffix, so if "report.pdf" exists the next tries
					// are "report-1.pdf", then "report-2.pdf".
					dstPath = new StringBuilder()
					    .append(dirPath)
					    .append(fileName)
					    .append((cnt > 0) ? ("-" + String.valueOf(cnt)) : "")
					    .append(".")
					    .append(ext)
					    .toString();

					file = new File(dstPath);
					cnt++;
				} while (file.exists());
			} catch (Exception e) {
				Log.d("BR.UI", "GDS#getDownloadDestPath: ERROR", e);
				dstPath = null;
			}
		}

		return dstPath;
	}

	/**
	 * The destination is chosen here, before the service starts, and travels in the intent;
	 * without one, a toast is shown and no service is started.
	 */
	public static void startDownload(Activity activity, Class downloadServiceClass, String url) {
		Log.i("BR.UI", "Starting download: " + url);
		final String dstPath = getDownloadDestPath(url);
		if (dstPath == null) {
			Toast.makeText(activity, StringResIds.downloader_sdcard_not_found, Toast.LENGTH_SHORT).show();
			return;
		}

		Log.i("BR.UI", "Destination path: " + dstPath);
		final Intent intent = new Intent(activity, downloadServiceClass);
		intent.setAction("ACTION_DOWNLOAD_FILE");
		intent.putExtra("Url", url);
		intent.putExtra("DestPath", dstPath);

		activity.startService(intent);
	}

	void markStarted(DownloadItem item) {
		final long now = System.currentTimeMillis();
		startTimes.put(item.url, now);
	}

	void showProgressNotification(DownloadItem item, long bytesDownloaded, long bytesTotal) {
		final long now = System.currentTimeMillis();
		{
			final Long lastTime = (Long) lastNotifyTimes.get(item.url);
			if (lastTime != null) {
				// Throttle per URL: with the last notice at 1000 ms, a call at 1400 returns, and a
				// call at 1500 posts and records 1500.
				if ((now - lastTime) < 500) {
					return;
				}
			}
			lastNotifyTimes.put(item.url, now);
		}

		final String path = item.path;
		final String fileName = getFileName(this, path);
		final String contentText = getString(StringResIds.downloader_progress).replace("#progress#", formatPercent(bytesDownloaded, bytesTotal));

		final Intent intent = new Intent(WidgetIntents.getDummyAction(this));
		PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification noty = new Notification(
		    getNotificationIcon(),
		    getString(StringResIds.downloader_progress_ticker).replace("#name#", fileName),
		    System.currentTimeMillis()
		);
		noty.setLatestEventInfo(
		    getApplicationContext(),
		    fileName,
		    contentText,
		    contentIntent
		);
		// The ongoing flag keeps this notice in place while the download runs.
		noty.flags |= Notification.FLAG_ONGOING_EVENT;

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Using the URL hash as the id lets the completion and error notices replace this one.
		nm.notify(item.url.hashCode(), noty);
	}

	final void showCompletedNotification(DownloadItem item) {
		final String path = item.path;

		// Clears the throttle state so that a later download of the same URL posts progress at
		// once.
		startTimes.remove(item.url);
		lastNotifyTimes.remove(item.url);

		final String fileName = getFileName(this, path);
		final String contentText = getString(StringResIds.downloader_complete);

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// If building the file URI throws, the view intent is left without data or type.
		try {
			intent.setDataAndType(Uri.fromFile(new File(path)), item.mimeType);
		} catch (Exception e) {
		}
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification noty = new Notification(
			getNotificationIcon(),
			contentText,
			System.currentTimeMillis()
		);
		noty.setLatestEventInfo(
			getApplicationContext(),
			fileName,
			contentText,
			contentIntent
		);
		noty.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final int id = item.url.hashCode();
		// Cancelling first removes the ongoing progress notice before the dismissable one is
		// posted.
		nm.cancel(id);
		nm.notify(id, noty);
	}

	final void showErrorNotification(DownloadItem item) {
		startTimes.remove(item.url);
		lastNotifyTimes.remove(item.url);

		final String path = item.path;
		final String fileName = getFileName(this, path);
		final String contentText = getString(StringResIds.downloader_error);

		final Intent intent = new Intent(WidgetIntents.getDummyAction(this));
		PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification noty = new Notification(
			getNotificationIcon(),
			contentText,
			System.currentTimeMillis()
		);
		noty.setLatestEventInfo(
			getApplicationContext(),
			fileName,
			contentText,
			contentIntent
		);
		noty.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final int id = item.url.hashCode();
		nm.cancel(id);
		nm.notify(id, noty);
	}

	protected abstract int getNotificationIcon();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are swallowed, including the one thrown when no worker was ever created.
			downloadWorker.requestStop();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		synchronized (DownloadService.class) {
			if ((downloadWorker == null) || (downloadWorker.isFinished())) {
				downloadWorker = new DownloadWorker(this);
				downloadWorker.start();
			}
		}
		// Runs outside the lock, so every start intent, including the one that created the worker,
		// reaches it with its startId.
		downloadWorker.handleStart(intent, startId);
	}
}
