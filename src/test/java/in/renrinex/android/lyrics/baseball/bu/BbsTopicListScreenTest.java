/*
 * Checks the topic list screen's first load, its reload and tab switch from the menu, and the
 * error dialog, retry and empty state when the server is unreachable. It also holds the helpers
 * the actions tests import: dialog waits for a new alert dialog, loaded waits for the loading
 * overlay to be gone, and row finds a list row by title prefix. Both waiting helpers poll the main
 * looper a bounded number of times and then assert, so a screen that never settles fails the test
 * instead of hanging.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;

import standin.StandInServer;

/** The topic list against the stand-in board (stubs/server/data/bbs.txt). */
@RunWith(RobolectricTestRunner.class)
public class BbsTopicListScreenTest {
	/**
	 * The screen loads from StandInServer when it starts, so the server must be up before the
	 * first test.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void listsTheBoardsTopicsAndReloadsFromTheMenuThatTabMoreOpens() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Saving topic 2 of board 1 as a favourite before launch is what marks the Opening day row
		// and keeps it in the favourites tab later.
		new TopicStore(context, "f").add(new TopicRecord(context.getString(R.string.bbs_url_base), 1, 2));
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		final ProgressBar bar = (ProgressBar)screen.findViewById(R.id.loading_progress);
		// A full progress bar shows the load ran to its end.
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals(screen.getString(R.string.bbs_tl_title), text(screen.findViewById(R.id.title)));

		final View welcome = row(screen, "Welcome to the fans'");
		assertEquals("Admin", text(welcome.findViewById(R.id.creator_name)));
		// Index 0 of getCompoundDrawables is the left drawable: the admin's name carries an icon,
		// another poster's name does not.
		assertNotNull(((TextView)welcome.findViewById(R.id.creator_name)).getCompoundDrawables()[0]);
		assertEquals(View.GONE, welcome.findViewById(R.id.is_favorite).getVisibility());
		final View opening = row(screen, "Opening day(");
		assertEquals("Kenji", text(opening.findViewById(R.id.creator_name)));
		assertNull(((TextView)opening.findViewById(R.id.creator_name)).getCompoundDrawables()[0]);
		assertEquals(View.VISIBLE, opening.findViewById(R.id.is_favorite).getVisibility());
		assertNotNull(row(screen, "Words of the chance"));

		screen.findViewById(R.id.tab_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		final ArrayList<View> items = new ArrayList<View>();
		WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1])
				.findViewsWithText(items, screen.getString(R.string.bbs_tl_new_topic), View.FIND_VIEWS_WITH_TEXT);
		// The main board's More popup offers New topic exactly once, while the sysop tab's popup
		// offers none.
		assertEquals(1, items.size());

		// clickMenuItem returns true when the menu item was handled, and the loading overlay shows
		// at once.
		assertTrue(shadowOf(screen).clickMenuItem(R.id.reflesh));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
		// a tab chosen while the unchanged board reloads is drawn when the load ends
		screen.findViewById(R.id.tab_favorites).performClick();
		// The favourites tab was picked during the reload, and its list is drawn once that load
		// ends.
		loaded(screen);
		assertEquals(screen.getString(R.string.bbs_tl_title_favorites), text(screen.findViewById(R.id.title)));
		assertNull(row(screen, "Welcome to the fans'"));
		assertNotNull(row(screen, "Opening day"));
	}

	@Test
	public void anUnreachableServerGivesTheErrorDialogRetryReloadsAndTheEmptyStateToo() throws Exception {
		StandInServer.stop();
		try {
			final BbsTopicListScreen screen = Robolectric.setupActivity(BbsTopicListScreen.class);
			// The error shows on launch without any list having loaded; dialog(null) waits for the
			// first dialog to appear.
			final AlertDialog dialog = dialog(null);
			assertEquals(screen.getString(R.string.bbs_error_com), shadowOf(dialog).getMessage().toString());
			// The positive button retries: loading shows again, and the failed retry brings a new
			// dialog.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
			final AlertDialog again = dialog(dialog);
			// The negative button gives up and leaves the empty state with its reload button.
			again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			loaded(screen);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.is_empty).getVisibility());

			StandInServer.start();
			screen.findViewById(R.id.is_empty_reload).performClick();
			loaded(screen);
			// With the server back, the empty state's reload fills the list and hides the empty
			// view.
			assertEquals(View.GONE, screen.findViewById(R.id.is_empty).getVisibility());
			assertNotNull(row(screen, "Welcome to the fans'"));
		} finally {
			StandInServer.start();
		}
	}

	/** Waits for an alert dialog other than the one given. */
	static AlertDialog dialog(AlertDialog shown) throws InterruptedException {
		// Compares by identity, so a new dialog with the same text still counts; gives up after
		// 100 passes of 20 ms.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == shown; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowDialog.getLatestDialog() != shown);
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	/** Waits until the load has ended and the loading overlay has faded out. */
	static BbsTopicListScreen loaded(BbsTopicListScreen screen) throws Exception {
		// idleFor advances the looper clock 100 ms per pass so delayed work such as the overlay's
		// fade-out runs; at most 100 passes.
		for (int i = 0; i < 100 && screen.findViewById(R.id.loading).getVisibility() != View.GONE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Fails the test if the overlay never went away.
		assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
		return screen;
	}

	static String text(View view) {
		return ((TextView)view).getText().toString();
	}

	/** The list row whose title starts with the text, or null. */
	static View row(BbsTopicListScreen screen, String title) {
		final ListView list = (ListView)screen.findViewById(R.id.list);
		final ListAdapter adapter = list.getAdapter();
		// Before any load the adapter can be null, and then no row matches.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new row, so rows off screen are found
			// too.
			final View row = adapter.getView(i, null, list);
			final TextView text = (TextView)row.findViewById(R.id.title);
			if (text != null && text.getText().toString().startsWith(title)) return row;
		}
		return null;
	}
}
