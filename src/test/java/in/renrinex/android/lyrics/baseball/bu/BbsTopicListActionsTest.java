/*
 * Drives the board's topic list screen under Robolectric against StandInServer, covering
 * favourites, search, the second board's tab, reports, deletes, the options menu and the
 * conversion of old favourite files. Each test builds the screen with Robolectric.setupActivity
 * and passes it through loaded, so rows are read only after the loading overlay is gone. The
 * static helpers find a row by title prefix, long-press it to get its context menu dialog, pick an
 * entry by its label and answer Yes to the question that follows, idling the main looper between
 * steps so background loads and dialogs settle. The row, text, dialog and loaded helpers come from
 * BbsTopicListScreenTest, so both classes read the list the same way. Tests that stop the server
 * start it again in a finally block.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static in.renrinex.android.lyrics.baseball.bu.BbsTopicListScreenTest.dialog;
import static in.renrinex.android.lyrics.baseball.bu.BbsTopicListScreenTest.loaded;
import static in.renrinex.android.lyrics.baseball.bu.BbsTopicListScreenTest.row;
import static in.renrinex.android.lyrics.baseball.bu.BbsTopicListScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;
import com.mellator.android.bbs.UserIdProvider;

import standin.StandInServer;

/** The topic list's actions against the stand-in board (stubs/server/data/bbs.txt). */
@RunWith(RobolectricTestRunner.class)
public class BbsTopicListActionsTest {
	/**
	 * Every test here talks to StandInServer over HTTP, so it is started before the first test of
	 * the class runs.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void favouritesAreAddedListedRemovedAndDeletedInDeleteMode() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Saved to the favourites store named "f" before the screen opens; its author text is what
		// the favourites row shows as its title, and the row carries the log description checked
		// below.
		final TopicRecord gone = new TopicRecord(context.getString(R.string.bbs_url_base), 1, 99);
		gone.author = "Last season's songs";
		new TopicStore(context, "f").add(gone);
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));

		// Adding through the context menu takes effect at once and is reported by a toast, with no
		// dialog in between.
		choose(screen, "Words of the chance", R.string.bbs_tl_cm_add_fav);
		assertEquals(screen.getString(R.string.bbs_tl_fav_added), ShadowToast.getTextOfLatestToast());
		click(screen, R.id.tab_favorites);
		assertEquals(screen.getString(R.string.bbs_tl_title_favorites), text(screen.findViewById(R.id.title)));
		assertEquals(View.VISIBLE, row(screen, "Words of the chance").findViewById(R.id.is_favorite).getVisibility());
		assertEquals(screen.getString(R.string.bbs_tl_is_log_description),
				text(row(screen, "Last season's songs").findViewById(R.id.description)));
		// in delete mode a long press is on the favourite shown
		shadowOf(screen).clickMenuItem(R.id.delete);
		// longPress waits for a new dialog, and a title equal to the stored author text shows the
		// menu belongs to the saved record.
		final AlertDialog menu = longPress(screen, "Last season's songs");
		assertEquals("Last season's songs", shadowOf(menu).getTitle().toString());
		menu.dismiss();
		// BACK leaves delete mode, so the next long press opens the ordinary context menu.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		choose(screen, "Last season's songs", R.string.bbs_tl_cm_remove_fav);
		assertEquals(screen.getString(R.string.bbs_tl_fav_removed), ShadowToast.getTextOfLatestToast());
		// The row leaves the favourites tab as soon as it is removed, without a reload.
		assertNull(row(screen, "Last season's songs"));

		// delete mode: BACK and Cancel leave it; Delete removes the selected favourites
		shadowOf(screen).clickMenuItem(R.id.delete);
		// Delete mode hides the tab bar and shows the delete header; the checks after BACK and
		// Cancel look for the reverse.
		assertEquals(View.GONE, screen.findViewById(R.id.tab).getVisibility());
		assertEquals(screen.getString(R.string.bbs_tl_fav_multi_delete), text(screen.findViewById(R.id.delete_title)));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tab).getVisibility());
		// The header's parent is what is hidden on leaving delete mode, so its visibility is
		// checked rather than the title's.
		assertEquals(View.GONE, ((View)screen.findViewById(R.id.delete_title).getParent()).getVisibility());
		shadowOf(screen).clickMenuItem(R.id.delete);
		click(screen, R.id.delete_cancel);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tab).getVisibility());
		shadowOf(screen).clickMenuItem(R.id.delete);
		final ListView list = (ListView)screen.findViewById(R.id.list);
		// After the removal above, one favourite is left (the store is empty after Delete), so
		// position 0 is its row and the click ticks its check box.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(((CheckBox)row(screen, "Words of the chance").findViewById(R.id.check)).isChecked());
		click(screen, R.id.delete_ok);
		// The delete completes on later looper passes, so the test polls until the tab bar is
		// back.
		until(() -> screen.findViewById(R.id.tab).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.bbs_tl_fav_removed), ShadowToast.getTextOfLatestToast());
		assertNull(row(screen, "Words of the chance"));
		// The store read from disk is empty too, so the removal reached the store and not only the
		// list.
		assertTrue(new TopicStore(context, "f").getAll().isEmpty());
	}

	@Test
	public void searchListsTheMatchingTopicsAndTellsAnEmptyWordOrNoMatch() throws Exception {
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		click(screen, R.id.tab_search);
		assertEquals(screen.getString(R.string.bbs_tl_title_search), text(screen.findViewById(R.id.title)));
		// With no word entered, the empty message asks for one and the search button is disabled.
		assertEquals(screen.getString(R.string.bbs_tl_search_word_is_empty), text(screen.findViewById(R.id.is_empty_msg)));
		assertFalse(screen.findViewById(R.id.search).isEnabled());

		// A word that matches nothing gives the no-result message once the search completes on a
		// later looper pass.
		search(screen, "zzz");
		until(() -> text(screen.findViewById(R.id.is_empty_msg)).equals(screen.getString(R.string.bbs_tl_search_result_is_empty)));
		search(screen, "Opening");
		until(() -> row(screen, "Opening day") != null);
		// Only titles containing the word are kept.
		assertNull(row(screen, "Welcome to the fans'"));
		// a load runs the search word over the board's new list
		post(screen, "Opening ceremony");
		// The topic was posted straight to the server, so only this reload can bring it in; both
		// matches show without searching again.
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		assertNotNull(row(screen, "Opening day"));
		assertNotNull(row(screen, "Opening ceremony"));
		// a poster's name finds their topics, and still does after a load
		search(screen, "Kenji");
		// The topic posted above carries the name Fan, so searching by another poster's name drops
		// it.
		until(() -> row(screen, "Opening ceremony") == null);
		// A further topic from another user is added before the reload; only the earlier match is
		// asserted to stay listed after it.
		CommentScreens.topic(CommentScreens.someone(), "Closing ceremony");
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		assertNotNull(row(screen, "Opening day"));
	}

	@Test
	public void theSysopTabListsTheSecondBoardWithoutNewTopic() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Posts a topic on board 2 as this device's user, so the sysop tab lists one of the user's
		// own topics.
		CommentScreens.post(UserIdProvider.getUserId(context), "new_topic?b=2", "name", "Fan", "title", "Lost cap", "body", "Blue");
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		click(screen, R.id.tab_sysop);
		// Switching to this tab starts a load of board 2, so the test waits again.
		loaded(screen);
		assertNotNull(row(screen, "Maintenance on"));
		// The second board's topics replace the main board's.
		assertNull(row(screen, "Welcome to the fans'"));
		// the user's own topic there leaves that tab's list, and only that one
		choose(screen, "Lost cap", R.string.bbs_tl_cm_delete);
		// confirm returns the result message's id, and the delete-complete id means the server
		// accepted the request.
		assertEquals(R.string.bbs_tl_delete_complete, confirm(screen, R.string.bbs_tl_question_delete));
		assertNull(row(screen, "Lost cap"));
		// The main board's tab still lists its own rows after the delete on board 2.
		click(screen, R.id.tab_all);
		assertNotNull(row(screen, "Opening day"));
		click(screen, R.id.tab_sysop);
		loaded(screen);
		// tab_more opens a popup window; the last root view registered with WindowManagerGlobal is
		// that popup, searched for the New topic label.
		click(screen, R.id.tab_more);
		final String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		final ArrayList<View> items = new ArrayList<View>();
		WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1])
				.findViewsWithText(items, screen.getString(R.string.bbs_tl_new_topic), View.FIND_VIEWS_WITH_TEXT);
		// No New topic entry on this board, while the main board's popup has exactly one.
		assertEquals(0, items.size());
	}

	@Test
	public void aFailedSysopLoadIsLeftByCancelAndItsReloadLoads() throws Exception {
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		// With the server down, switching to the sysop tab fails and shows an error dialog.
		StandInServer.stop();
		try {
			click(screen, R.id.tab_sysop);
			// Waits for any dialog to appear, which here is the load error.
			final AlertDialog error = dialog(null);
			// The negative button gives up instead of retrying.
			error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			loaded(screen);
			// No new dialog came after Cancel, so no retry ran.
			assertEquals(error, ShadowDialog.getLatestDialog());
			StandInServer.start();
			// The empty view's reload button loads the tab again, now reaching the server.
			click(screen, R.id.is_empty_reload);
			loaded(screen);
			assertNotNull(row(screen, "Maintenance on"));
		} finally {
			// Started again even if an assertion failed, so later tests find the server up.
			StandInServer.start();
		}
	}

	@Test
	public void aReportHidesTheRowOnTheStandInAndOnTheNextLoadUntilWithdrawn() throws Exception {
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		// The server's report listing for board 1 and this user, read directly to see what the
		// server recorded.
		final String reports = BASE + "reports?b=1&uid=" + UserIdProvider.getUserId(screen);
		choose(screen, "Words of the chance", R.string.bbs_tl_cm_report);
		assertEquals(R.string.bbs_report_complete, confirm(screen, R.string.bbs_tl_question_report));
		// Reporting replaces the row's title with the reported title at once, without a reload.
		assertNotNull(row(screen, screen.getString(R.string.bbs_tl_is_reported_title)));
		// The listing now holds the entry this report is expected to add.
		assertTrue(get(reports).contains("t=\"3\" c=\"0\""));
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		// After the reload the row still shows the reported title, so no row starts with the
		// original one; the next step finds it by the reported title.
		assertNull(row(screen, "Words of the chance"));

		choose(screen, screen.getString(R.string.bbs_tl_is_reported_title), R.string.bbs_tl_cm_cancel_report);
		assertEquals(R.string.bbs_report_cancelled, confirm(screen, R.string.bbs_tl_question_cancel_report));
		assertNotNull(row(screen, "Words of the chance"));
		// Withdrawing removes the entry from the server's listing, and the original title returns
		// before and after a reload.
		assertFalse(get(reports).contains("t=\"3\""));
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		assertNotNull(row(screen, "Words of the chance"));
	}

	@Test
	public void aRefusedReportHidesNothingOnTheNextLoad() throws Exception {
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		final String uid = UserIdProvider.getUserId(screen);
		// Requests are now made with a user id the server refuses; confirm returns 0 because the
		// reply matches none of the known outcome messages.
		CommentScreens.user("standin-barred-user-00000000000000000000000");
		choose(screen, "Opening day", R.string.bbs_tl_cm_report);
		assertEquals(0, confirm(screen, R.string.bbs_tl_question_report));
		// The usual id is restored before the reload, so that load is made as the ordinary user.
		CommentScreens.user(uid);
		CommentScreens.topic(CommentScreens.someone(), "Rain check");
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		assertNotNull(row(screen, "Rain check"));
		// The refused report hid nothing, and the new topic shows that the reload did fetch the
		// board again.
		assertNotNull(row(screen, "Opening day"));
	}

	@Test
	public void deleteIsOfferedOnTheUsersOwnTopicOnlyAndRemovesItUnlessRefused() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Posting directly as this device's user makes this topic the user's own.
		post(context, "Tickets for Sunday");
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		final String delete = screen.getString(R.string.bbs_tl_cm_delete);
		final AlertDialog others = longPress(screen, "Opening day");
		// Other users' topics offer no Delete entry.
		assertFalse(entries(others).contains(delete));
		others.dismiss();
		final AlertDialog own = longPress(screen, "Tickets for Sunday");
		// The user's own topic offers exactly Open, Add favourite and Delete, in that order.
		assertEquals(Arrays.asList(screen.getString(R.string.bbs_tl_cm_open),
				screen.getString(R.string.bbs_tl_cm_add_fav), delete), entries(own));
		own.dismiss();

		// while the user is barred, the server refuses and the row stays
		final SharedPreferences ids = context.getSharedPreferences("BBS1_UserId", Context.MODE_PRIVATE);
		final String uid = ids.getString("UserId", null);
		ids.edit().putString("UserId", "standin-barred-user-00000000000000000000000").commit();
		choose(screen, "Tickets for Sunday", R.string.bbs_tl_cm_delete);
		assertEquals(0, confirm(screen, R.string.bbs_tl_question_delete));
		// The server's refusal text is shown in the result dialog, and the row stays.
		assertTrue(shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage().toString()
				.contains("Posted the same advert"));
		assertNotNull(row(screen, "Tickets for Sunday"));

		ids.edit().putString("UserId", uid).commit();
		choose(screen, "Tickets for Sunday", R.string.bbs_tl_cm_delete);
		assertEquals(R.string.bbs_tl_delete_complete, confirm(screen, R.string.bbs_tl_question_delete));
		assertNull(row(screen, "Tickets for Sunday"));
		// The reload shows the server itself removed the topic, not only the list.
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		assertNull(row(screen, "Tickets for Sunday"));
	}

	@Test
	public void theMenuOpensNewTopicHelpAllBoardsAndShare() throws Exception {
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		final ShadowActivity shadow = shadowOf(screen);
		shadow.clickMenuItem(R.id.new_topic);
		// New topic is started for a result with request code 1; help and all boards open as
		// ACTION_VIEW with their URLs, and share sends the sharing text.
		final ShadowActivity.IntentForResult newTopic = shadow.getNextStartedActivityForResult();
		assertEquals(BbsNewTopicScreen.class.getName(), newTopic.intent.getComponent().getClassName());
		assertEquals(1, newTopic.requestCode);
		shadow.clickMenuItem(R.id.help);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(screen.getString(R.string.help_url), intent.getDataString());
		shadow.clickMenuItem(R.id.all_bbs);
		assertEquals(screen.getString(R.string.all_bbs_url), shadow.getNextStartedActivity().getDataString());
		shadow.clickMenuItem(R.id.share);
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(screen.getString(R.string.bbs_sharing_text), intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void oldFavouritesAreConvertedOnceAndOldBoardKeysMoved() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// An old-format favourites file holding the line "2"; at startup it is converted into a
		// favourite of topic 2 on the main board, as the stored line asserted below shows.
		Files.write(new File(context.getFilesDir(), "fav_topics.txt").toPath(), "2\n".getBytes());
		// A record under an older base URL, which the screen moves to another base URL while
		// keeping the other fields, as the line asserted below shows.
		final TopicRecord old = new TopicRecord("http://app2.board.example/bbs_jns", 7, 5);
		old.author = "Chants of the visitors";
		new TopicStore(context, "f").add(old);
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		click(screen, R.id.tab_favorites);
		assertNotNull(row(screen, "Opening day"));
		assertNotNull(row(screen, "Chants of the visitors"));
		final List<String> lines = Files.readAllLines(new File(context.getFilesDir(), "topics_f.txt").toPath());
		// Stored lines are tab-separated fields; this exact line shows only the URL was rewritten.
		assertTrue(lines.contains("http://bbs-jns.board.example/bbs_jns\t7\t5\tnull\tChants of the visitors\tnull\t\t0\t0"));
		// the converted favourite carries its title, which shows once the topic has left the board
		assertTrue(lines.toString(), lines.stream().anyMatch(
				line -> line.startsWith(context.getString(R.string.bbs_url_base) + "\t1\t2\t\tOpening day\t")));

		// Once the converted favourite is removed, a reload does not bring it back from the old
		// file, so conversion ran only once.
		choose(screen, "Opening day", R.string.bbs_tl_cm_remove_fav);
		shadowOf(screen).clickMenuItem(R.id.reflesh);
		loaded(screen);
		assertNull(row(screen, "Opening day"));
	}

	@Test
	public void aHiddenFavouriteShowsItsSelectionInDeleteMode() throws Exception {
		CommentScreens.topic(CommentScreens.someone(), "Scarf swap");
		final BbsTopicListScreen screen = loaded(Robolectric.setupActivity(BbsTopicListScreen.class));
		choose(screen, "Scarf swap", R.string.bbs_tl_cm_add_fav);
		// Reporting the favourite hides its title behind the reported title.
		choose(screen, "Scarf swap", R.string.bbs_tl_cm_report);
		assertEquals(R.string.bbs_report_complete, confirm(screen, R.string.bbs_tl_question_report));
		click(screen, R.id.tab_favorites);
		shadowOf(screen).clickMenuItem(R.id.delete);
		final ListView list = (ListView)screen.findViewById(R.id.list);
		// The reported topic is the only favourite in this test, so row 0 is it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final CheckBox check = (CheckBox)row(screen, screen.getString(R.string.bbs_tl_is_reported_title)).findViewById(R.id.check);
		assertEquals(View.VISIBLE, check.getVisibility());
		// The check box stays visible and ticked even though the row shows the reported title.
		assertTrue(check.isChecked());
	}

	/**
	 * Root of the server's board endpoints on its fixed port.
	 */
	static final String BASE = "http://localhost:" + StandInServer.PORT + "/bbs/";

	/** Posts a topic on the main board as this device's user, straight to the stand-in. */
	static void post(Context context, String title) throws Exception {
		// setDoOutput makes this a POST; only the title is URL-encoded, since the other values
		// have no reserved characters.
		final HttpURLConnection connection = (HttpURLConnection)new URL(BASE + "new_topic?b=1").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("uid=" + UserIdProvider.getUserId(context) + "&name=Fan&title="
				+ URLEncoder.encode(title, "UTF-8") + "&body=See+you+there").getBytes("UTF-8"));
		// Reading the reply completes the request, and result="0" in it marks success.
		assertTrue(read(connection.getInputStream()).contains("result=\"0\""));
	}

	/**
	 * Fetches a URL with GET and returns its body decoded as UTF-8.
	 */
	static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	static String read(InputStream in) throws Exception {
		// try-with-resources closes the stream even if reading fails.
		try (InputStream body = in) {
			return new String(body.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Types the word, then clicks search through click, which idles the looper; results can still
	 * arrive later, so callers wait with until.
	 */
	static void search(BbsTopicListScreen screen, String word) {
		((EditText)screen.findViewById(R.id.search_word)).setText(word);
		click(screen, R.id.search);
	}

	/** Waits until the condition holds, the main looper running. */
	static void until(BooleanSupplier condition) throws Exception {
		// Polls at most 100 times with 20 ms sleeps, about 2 seconds, idling the main looper each
		// pass so posted results run; the final assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Answers Yes to the question shown and returns the string id of the result dialog's message
	 * among the outcomes (0 for another message).
	 */
	static int confirm(BbsTopicListScreen screen, int question) throws Exception {
		// The question must be the latest dialog on entry, as choose leaves it.
		final AlertDialog asked = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(question), shadowOf(asked).getMessage().toString());
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits past both the question and any progress dialog shown while the request runs, so
		// the dialog read next is the result.
		until(() -> ShadowDialog.getLatestDialog() != asked && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		final String message = shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage().toString();
		// Matches the message text against the three outcome strings; a refusal such as the barred
		// user's matches none and gives 0.
		for (int id : new int[] { R.string.bbs_report_complete, R.string.bbs_report_cancelled, R.string.bbs_tl_delete_complete }) {
			if (message.equals(screen.getString(id))) return id;
		}
		return 0;
	}

	/**
	 * Idling after the click lets handlers posted by it run before the next assertion.
	 */
	static void click(BbsTopicListScreen screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the row whose title starts with the text and returns its context menu. */
	static AlertDialog longPress(BbsTopicListScreen screen, String title) throws Exception {
		final ListView list = (ListView)screen.findViewById(R.id.list);
		// The current latest dialog is remembered, so dialog(shown) waits for the new context menu
		// rather than returning an older dialog.
		final AlertDialog shown = (AlertDialog)ShadowDialog.getLatestDialog();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built afresh from the adapter to read its title, since the matching row
			// may be off screen.
			if (text(list.getAdapter().getView(i, null, list).findViewById(R.id.title)).startsWith(title)) {
				// setSelection brings the row on screen and idling lays it out; its child index is
				// its position minus the first visible position.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(list.getChildAt(i - list.getFirstVisiblePosition()).performLongClick());
				return dialog(shown);
			}
		}
		// Fails the test when no row starts with the text.
		throw new AssertionError("no row " + title);
	}

	static List<String> entries(AlertDialog menu) {
		final List<String> entries = new ArrayList<String>();
		final ListAdapter adapter = menu.getListView().getAdapter();
		// Each adapter item's toString is the entry's label as shown.
		for (int i = 0; i < adapter.getCount(); i++) entries.add(adapter.getItem(i).toString());
		return entries;
	}

	/** Long-presses the row and chooses the context menu's entry. */
	static void choose(BbsTopicListScreen screen, String title, int entry) throws Exception {
		final AlertDialog menu = longPress(screen, title);
		// The index in the label list is the position clicked; performItemClick gets no view and
		// uses that position as the id too.
		final int i = entries(menu).indexOf(screen.getString(entry));
		assertTrue(entries(menu) + "", i >= 0);
		menu.getListView().performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
