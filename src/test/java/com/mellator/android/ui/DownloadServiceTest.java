/*
 * Drives DownloadService.startDownload through the app's IconProvider service. The captured start
 * intent is replayed into a Robolectric-built service, and the notification manager is polled
 * until the final notification appears. Tests then check the saved file, the notification text and
 * its view intent, or that a failed fetch leaves no file.
 */
package com.mellator.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import in.renrinex.android.lyrics.baseball.bu.IconProvider;
import standin.StandInServer;

/** Downloads, the service half: DownloadService.startDownload with the app's IconProvider. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Marks external storage as mounted so the public Downloads directory can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A started activity gives startDownload a context whose service starts Robolectric
		// records.
		activity = Robolectric.setupActivity(Activity.class);
	}

	/** Starts the download as the save dialogs do and returns its last notification. */
	private Notification download(String url) throws Exception {
		DownloadService.startDownload(activity, IconProvider.class, url);
		final Intent start = shadowOf(activity).getNextStartedService();
		// Robolectric does not start the service itself, so it is built from the recorded intent
		// and onStartCommand is called with flags 0 and start id 1.
		final ServiceController<IconProvider> service = Robolectric.buildService(IconProvider.class, start).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager)service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Up to 1500 checks 20 ms apart, about 30 seconds in all. The notification id is the
			// URL's hashCode, and only one with FLAG_AUTO_CANCEL is taken as final, so progress
			// notifications are skipped.
			for (int i = 0; i < 1500; i++) {
				final Notification last = shadowOf(manager).getNotification(url.hashCode());
				if (last != null && (last.flags & Notification.FLAG_AUTO_CANCEL) != 0) return last;
				Thread.sleep(20);
			}
			throw new AssertionError("no final notification for " + url);
		} finally {
			// The service is destroyed even when polling times out.
			service.destroy();
		}
	}

	@Test
	public void savesTheFileUnderDownloadAndNotifiesCompletion() throws Exception {
		final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		new File(dir, "pennant.png").createNewFile(); // taken: the download takes the next free name
		final Notification done = download("http://localhost:8931/files/pennant.png");
		// Because pennant.png already exists, the file goes to pennant-1.png.
		final File saved = new File(dir, "pennant-1.png");
		// The saved bytes must match the file that the local server serves.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/pennant.png")), Files.readAllBytes(saved.toPath()));
		assertEquals("Download complete", shadowOf(done).getContentText().toString());
		// Tapping the notification opens the saved file itself, with the image/png type.
		final Intent view = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.toURI().getPath(), view.getData().getPath());
		assertEquals("image/png", view.getType());
	}

	@Test
	public void anHttpErrorGivesTheErrorNotification() throws Exception {
		final Notification failed = download("http://localhost:8931/files/missing.png");
		assertEquals("Download failed", shadowOf(failed).getContentText().toString());
		// A failed fetch must not leave a partial file under the requested name.
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "missing.png").exists());
	}
}
