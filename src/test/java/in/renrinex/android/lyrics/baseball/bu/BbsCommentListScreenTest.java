/*
 * Drives BbsCommentListScreen under Robolectric against the board that StandInServer serves
 * locally, covering rows, the options and long-press menus, favourites, reports, deletion,
 * anchors, same-creator and word search, and the empty, error and full states of a load. Loads
 * finish off the main thread, so assertions wait through waitFor from CommentScreens, whose
 * helpers also create the topics, comments and users each test needs. Tests in the class share one
 * board, so most tests make their own topic rather than change the seeded ones. The small static
 * helpers here are shared: string is imported by both form test classes.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static in.renrinex.android.lyrics.baseball.bu.CommentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellator.android.bbs.UserHashStore;
import com.mellator.android.bbs.UserIdProvider;
import com.mellator.android.bbs.ui.ReportItem;

import standin.StandInServer;

/** BbsCommentListScreen against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class BbsCommentListScreenTest {
	/**
	 * Runs before every test. Nothing stops the server between tests, so posts made by one test
	 * stay on the board for later ones until the class-level reseed below.
	 */
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	/** The next class finds the board as seeded. */
	@AfterClass
	public static void reseed() throws Exception {
		StandInServer.stop();
		StandInServer.start();
	}

	/**
	 * Resolves a string resource through the application context. BbsNewCommentScreenTest and
	 * BbsNewTopicScreenTest import it, so a change here reaches them too.
	 */
	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Sends a bare RoboMenuItem carrying only the id straight to onOptionsItemSelected, as a pick
	 * of that item would, without building the options menu first.
	 */
	static void menu(Activity screen, int id) {
		screen.onOptionsItemSelected(new RoboMenuItem(id));
	}

	/**
	 * Builds a fresh menu and runs onPrepareOptionsMenu after onCreateOptionsMenu, so the title
	 * read back is the one the current state gives; the favourite test relies on this to see the
	 * title flip from add to remove.
	 */
	static String menuTitle(Activity screen, int id) {
		final RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu.findItem(id).getTitle().toString();
	}

	/** The text of the list's last row. */
	static String footer(Activity screen) {
		// Asks the adapter for a new view of the last row (rows minus one) with no recycled view,
		// so the row need not be on screen; the whole row is cast to TextView, so the last row
		// must be a bare text row.
		return ((TextView)list(screen).getAdapter().getView(rows(screen) - 1, null, list(screen))).getText().toString();
	}

	/**
	 * Reaches the comment list the way a user does, from a tap in the topic list, and then checks
	 * that back hands the favourite and reported flags to the topic list through the activity
	 * result.
	 */
	@Test
	public void aTopicTapShowsItsCommentsAndBackReturnsItsFavouriteAndReportedState() throws Exception {
		post(someone(), "report?b=1", "t", "1", "c", "0");
		final BbsTopicListScreen topics = Robolectric.buildActivity(BbsTopicListScreen.class).setup().get();
		// More than two rows are awaited so the title search below runs over loaded topics.
		waitFor(() -> list(topics).getAdapter() != null && rows(topics) > 2);
		int position = 0;
		while (!"Welcome to the fans' board".equals(((ReportItem)list(topics).getAdapter().getItem(position)).title)) position++;
		tap(topics, position);
		// The tap starts the comment list for a result; the same intent builds the screen here and
		// later goes back with the result.
		final Intent opened = shadowOf(topics).getNextStartedActivityForResult().intent;
		final BbsCommentListScreen screen = Robolectric.buildActivity(BbsCommentListScreen.class, opened).setup().get();
		waitFor(() -> list(screen).getAdapter() != null);

		// The header shortens the title with an ellipsis character.
		assertEquals("Welcome to the fans'\u2026", text(screen, R.id.title));
		// Four rows: the topic itself, comments 1 and 2, and the footer row that opens a new
		// comment.
		assertEquals(4, rows(screen));
		assertTrue(text(screen, 0, R.id.body).startsWith("Talk about the team"));
		// A fresh row view is built for row 0 so its creator parts can be read directly; the admin
		// name carries a left drawable and the creator id is INVISIBLE rather than shown.
		final TextView admin = (TextView)list(screen).getAdapter().getView(0, null, list(screen)).findViewById(R.id.creator_name);
		assertEquals("Admin", admin.getText().toString());
		assertNotNull(admin.getCompoundDrawables()[0]);
		assertEquals(View.INVISIBLE, ((View)admin.getParent()).findViewById(R.id.creator_id).getVisibility());
		assertEquals("1.", text(screen, 1, R.id.comment_id));
		assertEquals("Looking forward to the new season!", text(screen, 1, R.id.body));
		assertEquals("Hana", text(screen, 1, R.id.creator_name));
		assertEquals("ID[3f9a1c07]", text(screen, 1, R.id.creator_id));
		assertTrue(text(screen, 1, R.id.date).startsWith("2025/3/2"));
		assertEquals("2.", text(screen, 2, R.id.comment_id));
		assertEquals(string(R.string.bbs_cl_new_comment), footer(screen));
		assertFalse(shown(screen, R.id.count));

		// The favourite title is read before and after the toggle to show it flips from add to
		// remove once the board confirms.
		assertEquals(string(R.string.bbs_tl_cm_add_fav), menuTitle(screen, R.id.favorite));
		menu(screen, R.id.favorite);
		yes(string(R.string.bbs_cl_question_add_fav));
		assertEquals(string(R.string.bbs_cl_add_fav_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(string(R.string.bbs_tl_cm_remove_fav), menuTitle(screen, R.id.favorite));
		// choose long-presses row 0 and picks the report label; yes answers the confirm question
		// and answer closes the completion dialog, in that order.
		choose(screen, 0, string(R.string.bbs_cl_cm_report));
		yes(string(R.string.bbs_cl_question_report));
		answer(string(R.string.bbs_report_complete), DialogInterface.BUTTON_POSITIVE);
		// A reported topic row takes the topic list's reported title string, not the comment one.
		assertEquals(string(R.string.bbs_tl_is_reported_title), text(screen, 0, R.id.title));

		back(screen);
		assertTrue(screen.isFinishing());
		// Robolectric does not deliver the result on its own, so the test hands the finished
		// screen's result code and intent to the topic list.
		shadowOf(topics).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		final ReportItem item = (ReportItem)list(topics).getAdapter().getItem(position);
		assertTrue(item.favorite);
		assertTrue(item.reported);
	}

	/**
	 * Stops the server and binds a plain socket on its port that accepts connections but never
	 * answers, so the load hangs until aborted.
	 */
	@Test
	public void cancelShowsTheEmptyStateAndAnUnreachableServerTheErrorDialogWhoseRetryLoads() throws Exception {
		StandInServer.stop();
		final BbsCommentListScreen screen;
		// a server that takes the request and never answers
		try (ServerSocket silent = new ServerSocket(StandInServer.PORT, 50, InetAddress.getLoopbackAddress())) {
			// Topic 2 is one of the seeded topics; the false selects the ordinary board rather
			// than the sysop one.
			screen = Robolectric.buildActivity(BbsCommentListScreen.class, topicIntent(2, "Opening day", false)).setup().get();
			// Gives the request time to reach the silent socket before abort is pressed.
			Thread.sleep(300);
			screen.findViewById(R.id.abort).performClick();
			waitFor(() -> shown(screen, R.id.is_empty));
		}
		// After the socket closes, the main looper is idled so that any late failure of the
		// aborted request would post its dialog now; none may appear.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// Reload runs with nothing listening on the port, which gives the communication error
		// dialog.
		screen.findViewById(R.id.is_empty_reload).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(string(R.string.bbs_error_com), message());

		// The server is started before the dialog's positive button is pressed, so the retry it
		// triggers loads the topic.
		StandInServer.start();
		answer(string(R.string.bbs_error_com), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list(screen).getAdapter() != null);
		// Six rows for seeded topic 2, the footer last and no count notice.
		assertEquals(6, rows(screen));
		assertFalse(shown(screen, R.id.count));
		assertEquals(string(R.string.bbs_cl_new_comment), footer(screen));
	}

	/**
	 * Creates a topic and deletes it on the board before the screen opens, so the first load meets
	 * a deleted topic; answering its dialog finishes the screen.
	 */
	@Test
	public void aTopicDeletedOnTheServerShowsItsDialog() throws Exception {
		final String uid = someone();
		final int topic = topic(uid, "Lost umbrella");
		post(uid, "delete_topic?b=1", "t", String.valueOf(topic));
		final BbsCommentListScreen screen = Robolectric.buildActivity(BbsCommentListScreen.class, topicIntent(topic, "Lost umbrella", false)).setup().get();
		answer(string(R.string.bbs_cl_deleted_topic), DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Fills a topic with 1000 comments, each from a new user, and expects the count notice for a
	 * full topic to be shown.
	 */
	@Test
	public void aFullTopicSaysSo() throws Exception {
		final int topic = topic(someone(), "Chant requests");
		for (int i = 0; i < 1000; i++) comment(someone(), topic, "Chant " + i);
		final BbsCommentListScreen screen = open(topic, "Chant requests", false);
		assertEquals(string(R.string.bbs_cl_count_1000), text(screen, R.id.count));
		assertTrue(shown(screen, R.id.count));
	}

	/**
	 * Row 0 reads "Away shirt?", so the four extra strings given to topic become comments 1 to 4,
	 * and the poster's own comment is comment 5; with the topic row and footer that makes seven
	 * rows.
	 */
	@Test
	public void anchorsSameCreatorAndSearchShowThoseCommentsAndBackReturns() throws Exception {
		final String poster = someone();
		final int topic = topic(poster, "Away shirt", "Who has the new away shirt?", "Me, since yesterday.",
				">>1-2 Nice, both of you.", ">>1,2,3 Agreed.");
		comment(poster, topic, "Mine is on the way.");
		final BbsCommentListScreen screen = open(topic, "Away shirt", false);
		assertEquals(7, rows(screen));

		// Picking the anchor text of comment 3 filters to comments 1 and 2; the third row is the
		// footer, which filtered views keep.
		choose(screen, 3, ">>1-2");
		assertTrue(shown(screen, R.id.search_state));
		assertEquals("Comments >>1-2", text(screen, R.id.search_state_text));
		assertEquals(3, rows(screen));
		assertEquals("Me, since yesterday.", text(screen, 1, R.id.body));
		// Closing the search state bar brings back all seven rows.
		screen.findViewById(R.id.search_state_close).performClick();
		assertEquals(7, rows(screen));
		assertFalse(shown(screen, R.id.search_state));

		choose(screen, 4, ">>1,2,3");
		assertEquals(4, rows(screen));
		// Back leaves the anchor view rather than the screen, so row 5 below is again comment 5 in
		// the full list.
		back(screen);
		// Only the topic row and comment 5 are the poster's; comments 1 to 4 came from other
		// users.
		choose(screen, 5, string(R.string.bbs_cl_cm_show_same_creator));
		assertEquals(3, rows(screen));
		assertEquals("Away shirt?", text(screen, 0, R.id.body));
		assertEquals("Mine is on the way.", text(screen, 1, R.id.body));
		// Row 2 of the filtered view is the footer, so a tap opens the new comment screen.
		tap(screen, 2);
		assertEquals(BbsNewCommentScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Back after that start leaves the same-creator view and brings back all seven rows.
		back(screen);
		assertEquals(7, rows(screen));

		// The search menu item shows the word field; the search button then runs the search, whose
		// result is awaited.
		menu(screen, R.id.search);
		assertTrue(screen.findViewById(R.id.search_word).isShown());
		((EditText)screen.findViewById(R.id.search_word)).setText("shirt");
		screen.findViewById(R.id.search).performClick();
		// Two rows: comment 1, the only row returned for the word, and the footer.
		waitFor(() -> rows(screen) == 2);
		assertEquals("Search: shirt", text(screen, R.id.search_state_text));
		assertEquals("Who has the new away shirt?", text(screen, 0, R.id.body));
		// The first back leaves the search and hides the word field; only the second finishes the
		// screen.
		back(screen);
		assertEquals(7, rows(screen));
		assertFalse(screen.findViewById(R.id.search_word).isShown());
		back(screen);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Reports the topic row first, so its body is hidden, then opens the anchor to comment 0 from
	 * comment 1's text.
	 */
	@Test
	public void anAnchorToTheTopicAloneRedrawsItWhenShownAgain() throws Exception {
		final int topic = topic(someone(), "Parking", ">>0 Which gate?");
		final BbsCommentListScreen screen = open(topic, "Parking", false);
		choose(screen, 0, string(R.string.bbs_cl_cm_report));
		yes(string(R.string.bbs_cl_question_report));
		answer(string(R.string.bbs_report_complete), DialogInterface.BUTTON_POSITIVE);
		choose(screen, 1, ">>0");
		// Two rows: the topic row and the footer.
		assertEquals(2, rows(screen));
		choose(screen, 0, string(R.string.bbs_cl_cm_show_hidden));
		// Reads the view the list has on screen rather than a fresh adapter view, so the test
		// checks the shown row itself is redrawn with the unhidden body.
		waitFor(() -> list(screen).getChildAt(0).findViewById(R.id.body) != null);
		assertEquals("Parking?", ((TextView)list(screen).getChildAt(0).findViewById(R.id.body)).getText().toString());
	}

	/**
	 * Covers the long-press actions on a comment and the footer tap, then the hidden-comment row
	 * of a seeded topic.
	 */
	@Test
	public void replyCopyShareLinkShowHiddenAndTheFooterRow() throws Exception {
		final int topic = topic(someone(), "Tickets", "Where do I buy tickets?", "See http://localhost:8931/bbs/help.html first.");
		final BbsCommentListScreen screen = open(topic, "Tickets", false);

		choose(screen, 1, string(R.string.bbs_cl_cm_response));
		final Intent reply = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BbsNewCommentScreen.class.getName(), reply.getComponent().getClassName());
		assertEquals(topic, reply.getIntExtra("TopicID", 0));
		// A reply to comment 1 prefills the body with its anchor and a newline.
		assertEquals(">>1\n", reply.getStringExtra("InitialBody"));

		choose(screen, 1, string(R.string.bbs_cl_cm_copy));
		final ClipboardManager clipboard = (ClipboardManager)screen.getSystemService(Activity.CLIPBOARD_SERVICE);
		// The copied text ends with a newline and the comment body, and share sends exactly that
		// text.
		assertTrue(clipboard.getText().toString().endsWith("\nWhere do I buy tickets?"));
		assertEquals(string(R.string.bbs_cl_copy_complete), ShadowToast.getTextOfLatestToast());
		choose(screen, 1, string(R.string.bbs_cl_cm_share));
		final Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(clipboard.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));
		// Comment 2's menu offers its link as a label; picking it starts a view intent for that
		// link.
		choose(screen, 2, "http://localhost:8931/bbs/help.html");
		final Intent link = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://localhost:8931/bbs/help.html"), link.getData());

		tap(screen, rows(screen) - 1);
		final Intent post = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BbsNewCommentScreen.class.getName(), post.getComponent().getClassName());
		// The footer opens the form with no prefilled body, unlike a reply.
		assertNull(post.getStringExtra("InitialBody"));

		final BbsCommentListScreen seeded = open(2, "Opening day", false);
		// Row 3 of seeded topic 2 is hidden; tapping it asks before the body is shown.
		assertEquals(string(R.string.bbs_cl_hidden_title), text(seeded, 3, R.id.title));
		tap(seeded, 3);
		yes(string(R.string.bbs_cl_question_show_hidden));
		assertEquals("Cheap tickets, cheap tickets, cheap tickets!!!", text(seeded, 3, R.id.body));
	}

	/**
	 * Checks which menu entries own and others' comments offer, and that report, withdrawal and
	 * deletion are kept on the board, by reopening the topic after each.
	 */
	@Test
	public void reportWithdrawAndDeleteOwnWorkOnComments() throws Exception {
		// the topic list learns the user's public id from the board
		Robolectric.buildActivity(BbsTopicListScreen.class).setup();
		// Without the stored public id the screen could not tell the user's own comments, so the
		// test waits until the topic list has stored it.
		waitFor(() -> !UserHashStore.getUserHash(RuntimeEnvironment.getApplication()).isEmpty());
		final int topic = topic(someone(), "Lost and found", "I found a blue cap at gate 3.");
		// Posting with the app's own user id makes comment 2 the user's own.
		comment(UserIdProvider.getUserId(RuntimeEnvironment.getApplication()), topic, "It is mine, thank you!");
		final BbsCommentListScreen screen = open(topic, "Lost and found", false);
		// Another user's comment offers report but not delete; the user's own comment offers no
		// report.
		assertTrue(labels(longPress(screen, 1)).contains(string(R.string.bbs_cl_cm_report)));
		assertFalse(labels(longPress(screen, 1)).contains(string(R.string.bbs_cl_cm_delete)));
		assertFalse(labels(longPress(screen, 2)).contains(string(R.string.bbs_cl_cm_report)));

		choose(screen, 1, string(R.string.bbs_cl_cm_report));
		yes(string(R.string.bbs_cl_question_report));
		answer(string(R.string.bbs_report_complete), DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.bbs_cl_is_reported_title), text(screen, 1, R.id.title));
		// A second screen on the same topic shows the reported title too, so the report lives on
		// the board, not only in this screen.
		assertEquals(string(R.string.bbs_cl_is_reported_title), text(open(topic, "Lost and found", false), 1, R.id.title));
		choose(screen, 1, string(R.string.bbs_cl_cm_cancel_report));
		yes(string(R.string.bbs_cl_question_cancel_report));
		answer(string(R.string.bbs_report_cancelled), DialogInterface.BUTTON_POSITIVE);
		// Withdrawing the report brings the body back.
		assertEquals("I found a blue cap at gate 3.", text(screen, 1, R.id.body));

		choose(screen, 2, string(R.string.bbs_cl_cm_delete));
		yes(string(R.string.bbs_cl_question_delete));
		answer(string(R.string.bbs_cl_delete_complete), DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.bbs_cl_deleted_title), text(screen, 2, R.id.deleted_title));
		assertEquals(string(R.string.bbs_cl_deleted_title), text(open(topic, "Lost and found", false), 2, R.id.deleted_title));

		// a report on the sysop board is kept for its next load too
		final BbsCommentListScreen sysop = open(1, "Maintenance on Tuesday", true);
		// On the sysop board the creator id is INVISIBLE for a comment as well.
		assertEquals(View.INVISIBLE, list(sysop).getAdapter().getView(1, null, list(sysop)).findViewById(R.id.creator_id).getVisibility());
		choose(sysop, 1, string(R.string.bbs_cl_cm_report));
		yes(string(R.string.bbs_cl_question_report));
		answer(string(R.string.bbs_report_complete), DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.bbs_cl_is_reported_title), text(open(1, "Maintenance on Tuesday", true), 1, R.id.title));
	}

	/**
	 * Sets a barred user whose stored public id equals comment 1's creator id in the seeded
	 * welcome topic, so the screen offers delete on it.
	 */
	@Test
	public void aRefusedDeleteLeavesTheComment() throws Exception {
		// a barred user whose public id is taken to be the first comment's poster
		user("standin-barred-user-00000000000000000000000");
		UserHashStore.setUserHash(RuntimeEnvironment.getApplication(), "3f9a1c07");
		final BbsCommentListScreen screen = open(1, "Welcome to the fans' board", false);
		choose(screen, 1, string(R.string.bbs_cl_cm_delete));
		yes(string(R.string.bbs_cl_question_delete));
		// The board refuses with its barred message, and the comment stays in the list.
		waitFor(() -> message().startsWith("You are barred from posting until "));
		assertEquals("Looking forward to the new season!", text(screen, 1, R.id.body));
	}
}
