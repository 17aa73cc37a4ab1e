/*
 * Checks the page screen for a blog entry or tweet, opened from BlogTwListScreen through the
 * intent that list starts for a result. The first test pages through entries with the buttons and
 * menu, opens the page in a browser, and returns RESULT_OK on Back so the list marks the entries
 * seen as read. The second opens a tweet's status page and comes back with no error toast. The
 * third long-presses a link or an image, picks save, and runs the started IconProvider service by
 * hand until its notification reports the download complete. waitFor comes from
 * BlogTwListScreenTest.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static in.renrinex.android.lyrics.baseball.bu.BlogTwListScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.ListView;

import com.mellator.android.ui.AppPrefs;

import standin.StandInServer;

/** A blog entry's or tweet's page, paged through from the list, and saving from a page. */
@RunWith(RobolectricTestRunner.class)
public class BlogTwDetailsScreenTest {

	@Test
	public void pagesThroughTheEntriesAndReturnsThemRead() throws Exception {
		// There is no class-level setup here, so each test starts the server itself.
		StandInServer.start();
		final BlogTwListScreen list = Robolectric.buildActivity(BlogTwListScreen.class).setup().get();
		final ListView rows = (ListView)list.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Clicking list position 1 starts the details screen for a result; the captured intent is
		// then used to build that screen.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		final ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();

		final BlogTwDetailsScreen screen = Robolectric.buildActivity(BlogTwDetailsScreen.class, opened.intent).setup().get();
		final ShadowWebView web = shadowOf((WebView)screen.findViewById(R.id.web));
		final String entries = "http://localhost:8931/articles/blog/";
		// Position 1 opens the second entry's page, and the window title joins the entry title
		// with the app name.
		waitFor(() -> (entries + "2.html").equals(web.getLastLoadedUrl()));
		assertEquals("Spring camp notes, day 3 - " + screen.getString(R.string.app_name), screen.getTitle().toString());
		// The previous button shows because this is not the first entry.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prev).getVisibility());

		screen.findViewById(R.id.next).performClick();
		assertEquals(entries + "3.html", web.getLastLoadedUrl());
		// The third entry is the last one, so the next button is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
		final RoboMenu menu = new RoboMenu(screen);
		screen.getMenuInflater().inflate(R.menu.news_details, menu);
		// The menu is inflated and prepared by hand so the enabled state of prev and next can be
		// read.
		screen.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.prev).isEnabled());
		assertFalse(menu.findItem(R.id.next).isEnabled());
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.prev));
		assertEquals(entries + "2.html", web.getLastLoadedUrl());
		// The open item sends ACTION_VIEW with the page shown, here the second entry after going
		// back one.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.open));
		final Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(entries + "2.html", browser.getDataString());

		// Back returns OK, and the list marks the entries seen as read.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back sets RESULT_OK, and the list is then handed that result directly.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
		// A row is read once its date loses its background; the third entry, which was seen, has
		// none, while the unseen first keeps it.
		waitFor(() -> rows.getAdapter().getView(2, null, rows).findViewById(R.id.date).getBackground() == null);
		assertTrue(rows.getAdapter().getView(0, null, rows).findViewById(R.id.date).getBackground() != null);
	}
	@Test
	public void aTweetOpensAtItsStatusPageAndComesBackWithoutAnError() throws Exception {
		StandInServer.start();
		// Media type 1 makes the list show tweets instead of blog entries.
		AppPrefs.setLastMediaType(RuntimeEnvironment.getApplication(), 1);
		final BlogTwListScreen list = Robolectric.buildActivity(BlogTwListScreen.class).setup().get();
		final ListView rows = (ListView)list.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// A tweet row first shows a choice dialog; its first item opens the status page.
		shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).clickOnItem(0);
		final ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();

		final BlogTwDetailsScreen screen = Robolectric.buildActivity(BlogTwDetailsScreen.class, opened.intent).setup().get();
		final ShadowWebView web = shadowOf((WebView)screen.findViewById(R.id.web));
		waitFor(() -> "http://mobile.twitter.com/bay_fan/status/1001".equals(web.getLastLoadedUrl()));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(list).receiveResult(opened.intent, shadowOf(screen).getResultCode(), null);
		// A fixed wait and an idle give any delayed error toast the chance to appear before
		// asserting there is none.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}
	@Test
	public void aLongPressOnAPagesLinkOrImageSavesItThroughTheDownloadService() throws Exception {
		StandInServer.start();
		// Saving needs external storage to report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final String entry = "http://localhost:8931/articles/blog/1";
		// The page is opened directly from a data URI, without the list.
		final Intent page = new Intent(RuntimeEnvironment.getApplication(), BlogTwDetailsScreen.class).setData(Uri.parse(entry + ".html"));
		final BlogTwDetailsScreen screen = Robolectric.buildActivity(BlogTwDetailsScreen.class, page).setup().get();
		final WebView web = (WebView)screen.findViewById(R.id.web);
		waitFor(() -> (entry + ".html").equals(shadowOf(web).getLastLoadedUrl()));

		// A plain link under the long press offers "Save link".
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.SRC_ANCHOR_TYPE, entry + ".txt"));
		assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
		assertEquals("Save link", shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getItems()[0].toString());
		// An image inside a link offers "Save image", and choosing it starts the save.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.SRC_IMAGE_ANCHOR_TYPE, entry + ".png"));
		assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
		final ShadowAlertDialog save = shadowOf((AlertDialog)ShadowDialog.getLatestDialog());
		assertEquals("Save image", save.getItems()[0].toString());
		save.clickOnItem(0);

		// Saving starts IconProvider as a service, which the test checks by component name.
		final Intent start = shadowOf(screen).getNextStartedService();
		assertEquals(IconProvider.class.getName(), start.getComponent().getClassName());
		// The started service is built and given its start command by hand so the download
		// actually runs.
		final IconProvider service = Robolectric.buildService(IconProvider.class, start).create().startCommand(0, 1).get();
		final NotificationManager manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the image URL's hashCode; the test waits until it carries
		// FLAG_AUTO_CANCEL, which is set once the download has completed.
		waitFor(() -> shadowOf(manager).getNotification((entry + ".png").hashCode()) != null
				&& (shadowOf(manager).getNotification((entry + ".png").hashCode()).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals("Download complete", shadowOf(shadowOf(manager).getNotification((entry + ".png").hashCode())).getContentText().toString());
		// The file is saved under the URL's last path segment in the public Downloads directory,
		// and must not be empty.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1.png").length() > 0);
	}
}
