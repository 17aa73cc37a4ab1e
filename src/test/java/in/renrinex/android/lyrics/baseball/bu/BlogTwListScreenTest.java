/*
 * Robolectric tests that start BlogTwListScreen against StandInServer and check the blog list, the
 * tweet list, the read mark, the error dialog and the empty-feed path through the activity's own
 * views and menu calls. Each test builds the activity with setup(), which begins a load off the UI
 * thread. waitFor then alternates short sleeps with idling the main looper, so that results posted
 * back by the load reach the views. startServer brings the server up before every test, and the
 * unreachable-server test stops it again itself. ElsewhereScreen reads the blog feed address from
 * a static field, so a test can point the same screen at a different feed between loads.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellator.android.news.ui.NewsPrefs;

import standin.StandInServer;

/** The blog and tweet lists against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BlogTwListScreenTest {

	/**
	 * Running before every test means each one begins with the feeds reachable; a test that needs
	 * a dead server stops it after this has run.
	 */
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	/** Runs the UI thread until the condition holds (background loads post to it), up to 30 s. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		// At most 1500 rounds of 20 ms, so about 30 s plus the time the idles take. Each round
		// idles the main looper so that runnables posted by background loads run on this thread
		// and update the views the condition reads.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so the test fails with an assertion
		// error only if it still does not hold when the rounds run out; a condition that turned
		// true on the last idle passes.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Casts the found view to TextView, so an id that names another kind of view throws
	 * ClassCastException.
	 */
	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	@Test
	public void blogEntriesListOpenAndKeepTheirReadMark() throws Exception {
		final BlogTwListScreen screen = Robolectric.buildActivity(BlogTwListScreen.class).setup().get();
		final ListView list = (ListView)screen.findViewById(R.id.list);
		// Three entries are what the server's blog feed yields here; the test waits for the count
		// rather than assuming the load has finished.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Waiting for the loading view to go keeps the later reload assertions from overlapping
		// the first load.
		waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		// The blog list's load time is its own: the news list's two-hour rule still counts from 0.
		assertEquals(0, NewsPrefs.getLastLoadedTime(screen));
		// getView with a null convertView builds a fresh row on each call, so the row reflects the
		// adapter's state at the moment of the call.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Walk-off win at the harbor", text(row, R.id.list_item_title));
		assertEquals("Our seats were right behind the dugout.", text(row, R.id.site_label));
		assertEquals("Mika(Bleacher Diary)", text(row, R.id.category_label));
		assertEquals("10 min ago", text(row, R.id.date));
		// A background on the date view marks the entry unread; the loop below tells read from
		// unread by whether this background is null.
		assertNotNull(row.findViewById(R.id.date).getBackground());

		// Clicks with position 1 and id 1, and the assertions check that the details intent
		// carries that position in its extra.
		list.performItemClick(row, 1, 1);
		final ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BlogTwDetailsScreen.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(1, opened.intent.getIntExtra("com.mellator.android.blogreader.Position", -1));

		// Long-press: mark read, reload from the server, still read; then mark unread.
		for (String mark : new String[] { "Mark as read", "Mark as unread" }) {
			// Giving the list a size makes it create child views; without this getChildAt(0)
			// returns null and there is no row to long-press.
			list.layout(0, 0, 480, 800);
			list.showContextMenuForChild(list.getChildAt(0));
			// The context menu shows up as an AlertDialog whose first entry toggles: the entry
			// starts unread, so the first pass sees "Mark as read" and the second "Mark as
			// unread".
			final AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
			assertEquals(mark, menu.getListView().getAdapter().getItem(0).toString());
			shadowOf(menu).clickOnItem(0);
			final boolean read = mark.equals("Mark as read");
			// Worked through: on the first pass read is true, so it waits until the background is
			// null; on the second read is false, so it waits until the background returns.
			waitFor(() -> (list.getAdapter().getView(0, null, list).findViewById(R.id.date).getBackground() == null) == read);
			// The loading view is visible straight after this call, so a reload begins
			// synchronously on the UI thread.
			screen.onOptionsItemSelected(new RoboMenuItem(R.id.reflesh));
			assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
			waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
			// After the reload the mark still matches the choice, so the read state is kept apart
			// from the entries fetched from the server.
			assertEquals(read, list.getAdapter().getView(0, null, list).findViewById(R.id.date).getBackground() == null);
		}
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tweetsShowWithAvatarsAndATapOffersTheTweetsLinks() throws Exception {
		final BlogTwListScreen screen = Robolectric.buildActivity(BlogTwListScreen.class).setup().get();
		final ListView list = (ListView)screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Switches to tweets. The wait also checks the adapter type, because the blog list already
		// has three rows and a check on the count alone would pass at once.
		screen.findViewById(R.id.tw).performClick();
		waitFor(() -> list.getAdapter() instanceof TwListAdapter && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bay Fan", text(row, R.id.user_name));
		assertEquals("@bay_fan", text(row, R.id.screen_name));
		assertTrue(text(row, R.id.list_item_text).startsWith("Walk-off win tonight!"));
		assertEquals("5 min ago", text(row, R.id.date));
		// The avatar loads separately from the rows, so each poll rebuilds the row and checks its
		// image until a drawable is set.
		waitFor(() -> ((ImageView)list.getAdapter().getView(0, null, list).findViewById(R.id.avatar)).getDrawable() != null);
		row = list.getAdapter().getView(0, null, list);
		// The avatar's progress view is hidden once the image is in place.
		assertEquals(View.GONE, row.findViewById(R.id.avatar_loading).getVisibility());

		// Menu entries in order: four fixed actions, then entries for the author, a link, a
		// hashtag and another user.
		final String[] expected = {
			"Open", "Reply", "Retweet", "Favourite", "@bay_fan",
			"http://localhost:8931/articles/blog/1.html", "#baystars", "@coach_k" };
		// opened[i] is the target expected from entry i, in the form built below: the activity's
		// short name followed by the position or data for intents naming a component, or the URI
		// alone for the others.
		final String[] opened = {
			"BlogTwDetailsScreen 0", "https://twitter.com/intent/tweet?in_reply_to=1001",
			"https://twitter.com/intent/retweet?tweet_id=1001", "https://twitter.com/intent/favorite?tweet_id=1001",
			"https://twitter.com/bay_fan", "BlogTwDetailsScreen http://localhost:8931/articles/blog/1.html",
			"BlogTwDetailsScreen http://twitter.com/search/?q=%23baystars", "BlogTwDetailsScreen http://twitter.com/@coach_k" };
		// Each round taps the row again to get a new menu, checks entry i and then picks it.
		for (int i = 0; i < expected.length; i++) {
			list.performItemClick(row, 0, 0);
			final AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
			final ShadowAlertDialog shadow = shadowOf(menu);
			assertEquals(screen.getString(R.string.tw_menu_title), shadow.getTitle().toString());
			// Every menu has all eight entries, whichever one is picked.
			assertEquals(expected.length, shadow.getItems().length);
			assertEquals(expected[i], shadow.getItems()[i].toString());
			shadow.clickOnItem(i);
			final Intent intent = shadowOf(screen).getNextStartedActivity();
			assertNotNull(intent);
			// Worked through: "Open" gives an intent for BlogTwDetailsScreen with no data, so the
			// target is "BlogTwDetailsScreen 0" from the position extra; "Reply" names no
			// component and gives only its URI. getShortClassName leaves a leading dot, and
			// replace strips it.
			final String target = intent.getComponent() == null ? intent.getDataString()
					: intent.getComponent().getShortClassName().replace(".", "") + " "
					+ (intent.getData() == null ? intent.getIntExtra("com.mellator.android.blogreader.Position", -1) : intent.getDataString());
			assertEquals(opened[i], target);
		}
	}
	/** The list screen with its blog feed at an address that the test sets. */
	public static class ElsewhereScreen extends BlogTwListScreen {
		/**
		 * Static so that a test can set it before the activity exists; it is read again on each
		 * load, so changing it between loads redirects the next one.
		 */
		static String blogUrl;

		@Override
		protected String getBlogTableName() {
			return blogUrl;
		}
	}

	@Test
	public void anUnreachableServerGivesOneErrorAndRetryReloads() throws Exception {
		// Stopping the server before the activity is built makes its first load fail.
		StandInServer.stop();
		final BlogTwListScreen screen = Robolectric.buildActivity(BlogTwListScreen.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// The extra sleep and idle give any second failure time to post its own dialog, so the
		// count of one below shows that the failure produced just one dialog.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		final AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.error_com), shadowOf(dialog).getMessage().toString());

		// The server must be up again before the retry, or the retry would fail too.
		StandInServer.start();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView)screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Retrying keeps the screen open instead of finishing it.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anEmptyFeedOffersReloadAndAbortStopsALoad() throws Exception {
		// This feed has no entries, so the screen shows its reload button and the empty message.
		ElsewhereScreen.blogUrl = "http://localhost:8931/feeds/quiet.xml";
		final BlogTwListScreen screen = Robolectric.buildActivity(ElsewhereScreen.class).setup().get();
		final View reload = screen.findViewById(R.id.reload);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.news_is_empty), ((TextView)screen.findViewById(R.id.empty_msg)).getText().toString());

		// Pointing the field back at the regular blog_url feed lets the same screen's reload fetch
		// the three entries.
		ElsewhereScreen.blogUrl = screen.getString(R.string.blog_url);
		reload.performClick();
		final ListView list = (ListView)screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, reload.getVisibility());

		ElsewhereScreen.blogUrl = "http://localhost:8931/feeds/quiet.xml";
		// Starts a reload of the empty feed and aborts it at once.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.reflesh));
		screen.findViewById(R.id.abort).performClick();
		waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		// The sleep and idle leave time for a late result to land; the three entries still present
		// show the aborted load did not replace them with the empty feed.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
	}
}
