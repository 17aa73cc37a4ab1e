/*
 * Tests for NewsDetailsScreen opened from NewsListScreen, reusing NewsListScreenTest's helpers.
 * open taps a row, takes the intent the list started for a result, and builds the details screen
 * from it. The first test pages through articles, opens the browser, goes back, and passes the
 * result to the list so it marks the visited rows read. The second test drives the long-press save
 * offers, then runs IconProvider on the captured intent until its notification shows the download
 * done and the PNG is in the downloads folder.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static in.renrinex.android.lyrics.baseball.bu.NewsListScreenTest.list;
import static in.renrinex.android.lyrics.baseball.bu.NewsListScreenTest.loaded;
import static in.renrinex.android.lyrics.baseball.bu.NewsListScreenTest.unread;
import static in.renrinex.android.lyrics.baseball.bu.NewsListScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import standin.StandInServer;

/** A news row opens its article; paging, open in the browser, back marks rows read, save. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsScreenTest {
	static final String ARTICLES = "http://localhost:8931/articles/news/";

	/** Taps the list's row and opens the details screen that it asks for. */
	static NewsDetailsScreen open(NewsListScreen listScreen, int position) throws InterruptedException {
		// getChildAt needs the list laid out, which loaded does before returning.
		list(listScreen).performItemClick(list(listScreen).getChildAt(position), position, position);
		final ShadowActivity.IntentForResult started = shadowOf(listScreen).getNextStartedActivityForResult();
		// The list starts the details screen with request code 3; the result given back to the
		// list later must arrive through this request.
		assertEquals(3, started.requestCode);
		final NewsDetailsScreen screen = Robolectric.buildActivity(NewsDetailsScreen.class, started.intent).setup().get();
		// This waitFor does not fail on timeout, so an article that never loads shows up in the
		// URL assertions that follow.
		waitFor(() -> web(screen).getLastLoadedUrl() != null);
		return screen;
	}

	static ShadowWebView web(NewsDetailsScreen screen) {
		return shadowOf((WebView)screen.findViewById(R.id.web));
	}

	static boolean menuEnabled(NewsDetailsScreen screen, int id) {
		// Builds a fresh menu and runs both create and prepare, since the enabled state of prev
		// and next is set during preparation.
		final RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu.findItem(id).isEnabled();
	}

	@Test
	public void opensTheTappedArticlePagesThroughAndBackMarksItRead() throws Exception {
		StandInServer.start();
		final NewsListScreen listScreen = loaded();
		final NewsDetailsScreen screen = open(listScreen, 1);
		// Row 1 opens 2.html; article numbers in this feed are the row position plus one.
		assertEquals(ARTICLES + "2.html", web(screen).getLastLoadedUrl());
		assertEquals("Rookie pitcher called up for the weekend - Cheer Songs BB", screen.getTitle().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prev).getVisibility());

		// A button click and a menu item each advance one article: 2, then 3, then 4.
		screen.findViewById(R.id.next).performClick();
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.next));
		assertEquals(ARTICLES + "4.html", web(screen).getLastLoadedUrl());
		assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
		assertFalse(menuEnabled(screen, R.id.next));
		// At the last article next does nothing, and the URL stays 4.html.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.next));
		assertEquals(ARTICLES + "4.html", web(screen).getLastLoadedUrl());

		// Three steps back from 4.html reach 1.html, the first article.
		for (int i = 0; i < 3; i++) {
			screen.findViewById(R.id.prev).performClick();
		}
		assertEquals(ARTICLES + "1.html", web(screen).getLastLoadedUrl());
		assertEquals(View.GONE, screen.findViewById(R.id.prev).getVisibility());
		assertFalse(menuEnabled(screen, R.id.prev));
		assertTrue(menuEnabled(screen, R.id.next));

		screen.onOptionsItemSelected(new RoboMenuItem(R.id.open));
		final Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ARTICLES + "1.html", browser.getDataString());

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Row 1 is still unread here because the list changes its marks only once it receives the
		// result.
		assertTrue(unread(listScreen, 1));
		// receiveResult matches the pending request by the intent's component and hands RESULT_OK
		// to the list, which then updates its marks.
		shadowOf(listScreen).receiveResult(new Intent(listScreen, NewsDetailsScreen.class), Activity.RESULT_OK, null);
		waitFor(() -> !unread(listScreen, 1));
		// Every row is now read because the screen visited 2, 3, 4, 3, 2 and 1, covering all four
		// articles.
		for (int i = 0; i < 4; i++) {
			assertFalse(unread(listScreen, i));
		}
	}

	@Test
	public void longPressOnALinkOrImageOffersSaveAndTheServiceSavesTheImage() throws Exception {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final NewsDetailsScreen screen = open(loaded(), 1);
		final WebView webView = (WebView)screen.findViewById(R.id.web);
		// The long press as the WebView hands it on (its provider is not run here).
		final View.OnLongClickListener longPress = shadowOf(webView).getOnLongClickListener();
		// A plain link anchor is offered as "Save link".
		web(screen).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, ARTICLES + "2.txt"));
		assertTrue(longPress.onLongClick(webView));
		assertEquals("Save link", ((AlertDialog)ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));

		// An image inside a link is offered as "Save image".
		web(screen).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, ARTICLES + "2.png"));
		assertTrue(longPress.onLongClick(webView));
		final AlertDialog offer = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Save image", offer.getListView().getAdapter().getItem(0));
		// Clearing the earlier services makes getNextStartedService return the save request rather
		// than the earlier start.
		shadowOf(screen).clearStartedServices(); // the list's update check
		shadowOf(offer).clickOnItem(0);

		final Intent start = shadowOf(screen).getNextStartedService();
		assertEquals(ARTICLES + "2.png", start.getStringExtra("Url"));
		// The service is built directly from the captured intent and started with flags 0 and
		// start id 1.
		final ServiceController<IconProvider> service = Robolectric.buildService(IconProvider.class, start).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager)screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the URL's hashCode, so the test works it out the same way to find
		// it.
		final int id = (ARTICLES + "2.png").hashCode();
		try {
			// Polls up to 1500 times 20 ms for the notification to exist with FLAG_AUTO_CANCEL
			// set, which it has once the download is complete.
			for (int i = 0; i < 1500 && (shadowOf(manager).getNotification(id) == null
					|| (shadowOf(manager).getNotification(id).flags & Notification.FLAG_AUTO_CANCEL) == 0); i++) {
				Thread.sleep(20);
			}
		} finally {
			// Destroying in finally stops the service even when the wait times out.
			service.destroy();
		}
		assertEquals("Download complete", shadowOf(shadowOf(manager).getNotification(id)).getContentText().toString());
		final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "2.png");
		final byte[] png = Files.readAllBytes(saved.toPath());
		// Bytes 1 to 3 of every PNG file read "PNG" in ASCII, so this confirms the saved file is a
		// PNG image.
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
	}
}
