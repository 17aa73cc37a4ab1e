/*
 * Drives BbsNewCommentScreen through its confirm question, its field checks and
 * remaining-character counter, a post and the board's refusals (duplicate, short interval, full
 * topic, barred user), and checks that drafts and the last name are kept. Each form is opened
 * through form, filled through type and sent through submit, which returns the dialog message for
 * the assertion. These three helpers are shared with BbsNewTopicScreenTest. The server runs as in
 * the comment list test and is reseeded after the class.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static in.renrinex.android.lyrics.baseball.bu.BbsCommentListScreenTest.string;
import static in.renrinex.android.lyrics.baseball.bu.CommentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import standin.StandInServer;

/** BbsNewCommentScreen against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class BbsNewCommentScreenTest {
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void reseed() throws Exception {
		StandInServer.stop();
		StandInServer.start();
	}

	/** Opens the form and answers its confirm question. */
	static <T extends Activity> T form(Class<T> screen, Intent intent, int question) throws InterruptedException {
		// The screen asks its confirm question on open; it is answered positively before any field
		// is used.
		final T form = Robolectric.buildActivity(screen, intent).setup().get();
		answer(string(question), DialogInterface.BUTTON_POSITIVE);
		return form;
	}

	/**
	 * setText fires the field's text watchers as typing would, so the counter follows.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText)screen.findViewById(id)).setText(text);
	}

	/** Sends the form and returns the message it answers with (then closes it with OK). */
	static String submit(Activity screen) throws InterruptedException {
		// Waits for a showing dialog that is not the progress dialog, that is the form's final
		// answer rather than the sending notice, then reads it and closes it so the next submit
		// starts with no dialog open.
		screen.findViewById(R.id.submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		final String message = message();
		answer(message, DialogInterface.BUTTON_POSITIVE);
		return message;
	}

	@Test
	public void aNewCommentAsksRefusesEmptyFieldsCountsPostsAndTheCommentsReloadWithIt() throws Exception {
		final int topic = topic(someone(), "Rain check", "Is the game on tonight?");
		final BbsCommentListScreen comments = open(topic, "Rain check", false);
		tap(comments, rows(comments) - 1);
		final Intent intent = shadowOf(comments).getNextStartedActivityForResult().intent;
		final BbsNewCommentScreen screen = form(BbsNewCommentScreen.class, intent, R.string.bbs_cc_confirm);
		assertEquals("Comment on Rain check", text(screen, R.id.subject));
		// The counter shows the characters left out of 500.
		assertEquals("500/500", text(screen, R.id.counter));

		// A name of one space is refused as empty.
		type(screen, R.id.name, " ");
		assertEquals(string(R.string.bbs_cc_error_empty_name), submit(screen));
		type(screen, R.id.name, "Mika");
		assertEquals(string(R.string.bbs_cc_error_empty_body), submit(screen));
		type(screen, R.id.body, "Yes, the rain stops at six.");
		// The body has 27 characters, so 500 minus 27 leaves 473.
		assertEquals("473/500", text(screen, R.id.counter));
		assertEquals(string(R.string.bbs_cc_succeeded), submit(screen));
		assertTrue(screen.isFinishing());

		// Handing the result to the comment list makes it reload; four rows are the topic, comment
		// 1, the new comment at row 2 and the footer.
		shadowOf(comments).receiveResult(intent, shadowOf(screen).getResultCode(), null);
		waitFor(() -> rows(comments) == 4);
		assertEquals("Yes, the rain stops at six.", text(comments, 2, R.id.body));
		assertEquals("Mika", text(comments, 2, R.id.creator_name));
	}

	@Test
	public void theBoardsAnswerShowsAndADraftIsKeptOnBack() throws Exception {
		final int topic = topic(someone(), "Bus times", "When does the last bus leave?");
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsNewCommentScreen.class)
				.putExtra("TopicID", topic).putExtra("TopicTitle", "Bus times").putExtra("InitialBody", ">>1\n");
		final BbsNewCommentScreen screen = form(BbsNewCommentScreen.class, intent, R.string.bbs_cc_confirm);
		// The InitialBody extra prefills the body.
		assertEquals(">>1\n", text(screen, R.id.body));
		type(screen, R.id.name, "Mika");
		type(screen, R.id.body, "At eleven.");
		assertEquals(string(R.string.bbs_cc_succeeded), submit(screen));
		assertTrue(screen.isFinishing());

		// putExtra changes the same intent, so from here on every form opened with it has an empty
		// InitialBody.
		final BbsNewCommentScreen again = form(BbsNewCommentScreen.class, intent.putExtra("InitialBody", ""), R.string.bbs_cc_confirm);
		type(again, R.id.body, "At eleven.");
		// The same body sent again is refused as a duplicate.
		assertEquals(string(R.string.bbs_cc_error_duplicate), submit(again));
		// a refused comment stays a draft for the form opened anew
		assertEquals("At eleven.", text(form(BbsNewCommentScreen.class, intent, R.string.bbs_cc_confirm), R.id.body));
		type(again, R.id.body, "At eleven, from gate 3.");
		// A different body is still refused because the last post was too recent.
		assertEquals(string(R.string.bbs_cc_error_short_interval), submit(again));
		final AutoCompleteTextView name = (AutoCompleteTextView)again.findViewById(R.id.name);
		assertEquals("Mika", name.getText().toString());
		// The last name used fills the name field and is the first suggestion; the drop-down
		// button opens the suggestion list.
		assertEquals("Mika", name.getAdapter().getItem(0));
		again.findViewById(R.id.name_drop_down).performClick();
		assertTrue(name.isPopupShowing());
		type(again, R.id.body, "A draft.");
		// Back keeps the unsent body as the draft the next form shows.
		back(again);
		assertTrue(again.isFinishing());
		assertEquals("A draft.", text(form(BbsNewCommentScreen.class, intent, R.string.bbs_cc_confirm), R.id.body));

		final int full = topic(someone(), "Full house");
		for (int i = 0; i < 1000; i++) comment(someone(), full, "Seat " + i);
		// Switching to a new user keeps the short-interval rule out of the way, so the full topic
		// is the only reason for refusal.
		user(someone());
		final BbsNewCommentScreen late = form(BbsNewCommentScreen.class, intent.putExtra("TopicID", full), R.string.bbs_cc_confirm);
		type(late, R.id.body, "One more?");
		assertEquals(string(R.string.bbs_cc_error_full), submit(late));

		// After the barred user is set, the board's answer gives an end time and a reason, matched
		// by prefix and suffix.
		user("standin-barred-user-00000000000000000000000");
		type(late, R.id.body, "Cheap tickets!");
		final String barred = submit(late);
		assertTrue(barred, barred.startsWith("You are barred from posting until 2099/12/31 "));
		assertTrue(barred, barred.endsWith(":00.\n\nReason: Posted the same advert again and again"));
	}
}
