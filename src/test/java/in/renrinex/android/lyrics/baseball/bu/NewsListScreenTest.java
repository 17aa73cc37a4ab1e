/*
 * Tests NewsListScreen against StandInServer's news feed: a network load followed by a load from
 * the cache, the error dialog and its retry, and read marks kept across reloads. Its static
 * helpers are shared with NewsDetailsScreenTest. waitFor here gives up silently after 250 rounds
 * of about 20 ms, leaving any timeout to be caught by the caller's assertions. unread reports
 * whether a row's date view carries a background.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import standin.StandInServer;

/** The news list against the stand-in's news feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsListScreenTest {

	/** Runs the UI thread until the condition holds (loads and history run on their own threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the list and waits for its rows. */
	static NewsListScreen loaded() throws InterruptedException {
		final NewsListScreen screen = Robolectric.setupActivity(NewsListScreen.class);
		// Waits for at least one row, then lays the list out so getChildAt returns row views for
		// long-presses and taps.
		waitFor(() -> list(screen).getAdapter().getCount() > 0);
		list(screen).layout(0, 0, 480, 800);
		return screen;
	}

	static ListView list(NewsListScreen screen) {
		return (ListView)screen.findViewById(R.id.list);
	}

	static View row(NewsListScreen screen, int position) {
		return list(screen).getAdapter().getView(position, null, list(screen));
	}

	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	/** Whether the row's date shows the unread badge. */
	static boolean unread(NewsListScreen screen, int position) {
		return row(screen, position).findViewById(R.id.date).getBackground() != null;
	}

	@Test
	public void showsTheFeedFromTheNetworkThenFromTheCache() throws Exception {
		StandInServer.start();
		final NewsListScreen screen = loaded();
		assertEquals(4, list(screen).getAdapter().getCount());
		assertEquals("Gulls take the opener 5-3 on a late double", text(row(screen, 0), R.id.title));
		assertEquals("Harbor Daily Sports", text(row(screen, 0), R.id.site_title));
		// The relative ages come from the feed's times measured against the current time.
		assertEquals("25 min ago", text(row(screen, 0), R.id.date));
		assertEquals("3 h ago", text(row(screen, 1), R.id.date));
		assertEquals("1 d ago", text(row(screen, 2), R.id.date));
		assertNotNull(row(screen, 0).findViewById(R.id.date).getBackground());

		// Loaded minutes ago: the next opening reads the cache, with no server to ask.
		StandInServer.stop();
		try {
			final NewsListScreen again = loaded();
			assertEquals(4, list(again).getAdapter().getCount());
			assertEquals(screen.getString(R.string.news_refresh_msg), ShadowToast.getTextOfLatestToast());
			// No dialog shows, so the second opening never tried the stopped server.
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			// Restarting in finally leaves the server up for later tests even when an assertion
			// fails.
			StandInServer.start();
		}
	}

	@Test
	public void anUnreachableServerShowsOneErrorDialogAndRetryReloads() throws Exception {
		StandInServer.stop();
		final NewsListScreen screen = Robolectric.setupActivity(NewsListScreen.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The extra sleep and idle leave room for a second error dialog, so the count of one shows
		// that only one appeared.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		final AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.error_com), shadowOf(dialog).getMessage());

		StandInServer.start();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list(screen).getAdapter().getCount() > 0);
		assertEquals(4, list(screen).getAdapter().getCount());
	}

	/** Long-presses the row and picks the context menu's only entry (mark read or mark unread). */
	static String toggleRead(NewsListScreen screen, int position) throws InterruptedException {
		// The state is read before the click, and the wait ends once it has flipped; the returned
		// label tells which way it went.
		final boolean wasUnread = unread(screen, position);
		list(screen).showContextMenuForChild(list(screen).getChildAt(position));
		final AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
		final String label = menu.getListView().getAdapter().getItem(0).toString();
		shadowOf(menu).clickOnItem(0);
		waitFor(() -> unread(screen, position) != wasUnread);
		return label;
	}

	/** Menu reload; waits for the new items. */
	static void reload(NewsListScreen screen) throws InterruptedException {
		// The comparison is by reference: a reload creates new item objects, so != detects the
		// replacement even when the content is the same.
		final Object before = list(screen).getAdapter().getItem(0);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.reload));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
		waitFor(() -> list(screen).getAdapter().getItem(0) != before);
	}

	@Test
	public void markReadAndUnreadSurviveAReload() throws Exception {
		StandInServer.start();
		final NewsListScreen screen = loaded();
		assertEquals("Mark as read", toggleRead(screen, 1));
		reload(screen);
		assertEquals(false, unread(screen, 1));
		// Row 0 was never toggled and keeps its unread badge after the reload.
		assertEquals(true, unread(screen, 0));

		assertEquals("Mark as unread", toggleRead(screen, 1));
		reload(screen);
		assertEquals(true, unread(screen, 1));
	}
}
