/*
 * Drives BbsNewTopicScreen from the topic list's new topic menu through its confirm question,
 * field checks and counter to a post that then heads the reloaded topic list, and checks the
 * board's duplicate and short-interval refusals and the kept draft. It reuses form, type and
 * submit from BbsNewCommentScreenTest and string from BbsCommentListScreenTest.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static in.renrinex.android.lyrics.baseball.bu.BbsCommentListScreenTest.string;
import static in.renrinex.android.lyrics.baseball.bu.BbsNewCommentScreenTest.form;
import static in.renrinex.android.lyrics.baseball.bu.BbsNewCommentScreenTest.submit;
import static in.renrinex.android.lyrics.baseball.bu.BbsNewCommentScreenTest.type;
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
import org.robolectric.fakes.RoboMenuItem;

import android.content.Intent;

import com.mellator.android.bbs.ui.ReportItem;

import standin.StandInServer;

/** BbsNewTopicScreen against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class BbsNewTopicScreenTest {
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void reseed() throws Exception {
		StandInServer.stop();
		StandInServer.start();
	}

	@Test
	public void aNewTopicAsksRefusesShortFieldsPostsAndTheTopicListReloadsWithIt() throws Exception {
		final BbsTopicListScreen topics = Robolectric.buildActivity(BbsTopicListScreen.class).setup().get();
		waitFor(() -> list(topics).getAdapter() != null && rows(topics) > 2);
		// The new topic item starts the form for a result; that intent opens the form and later
		// carries the result back.
		topics.onOptionsItemSelected(new RoboMenuItem(R.id.new_topic));
		final Intent intent = shadowOf(topics).getNextStartedActivityForResult().intent;
		final BbsNewTopicScreen screen = form(BbsNewTopicScreen.class, intent, R.string.bbs_ct_confirm);

		type(screen, R.id.name, "Mika");
		type(screen, R.id.subject, "Go");
		type(screen, R.id.body, "Who wants to carpool on Sunday?");
		// The body has 31 characters, so 500 minus 31 leaves 469.
		assertEquals("469/500", text(screen, R.id.counter));
		// A two-letter subject is refused under the empty-title message, so a short field counts
		// as empty.
		assertEquals(string(R.string.bbs_ct_error_empty_title), submit(screen));
		type(screen, R.id.subject, "Carpool");
		type(screen, R.id.body, "Who");
		// A three-letter body is likewise refused as empty.
		assertEquals(string(R.string.bbs_ct_error_empty_body), submit(screen));
		type(screen, R.id.name, "");
		// Here the body is still short and the name empty, yet the name error comes back, so the
		// name is checked before the body.
		assertEquals(string(R.string.bbs_ct_error_empty_name), submit(screen));
		type(screen, R.id.name, "Mika");
		type(screen, R.id.body, "Who wants to carpool on Sunday?");
		assertEquals(string(R.string.bbs_ct_succeeded), submit(screen));
		assertTrue(screen.isFinishing());

		shadowOf(topics).receiveResult(intent, shadowOf(screen).getResultCode(), null);
		// After the result is handed over the topic list reloads, and the new topic ends up at row
		// 0.
		waitFor(() -> "Carpool".equals(((ReportItem)list(topics).getAdapter().getItem(0)).title));
	}

	@Test
	public void theBoardsAnswerShowsAndADraftIsKeptOnBack() throws Exception {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsNewTopicScreen.class);
		final BbsNewTopicScreen screen = form(BbsNewTopicScreen.class, intent, R.string.bbs_ct_confirm);
		type(screen, R.id.name, "Mika");
		type(screen, R.id.subject, "Flags");
		type(screen, R.id.body, "Who brings the big flag?");
		assertEquals(string(R.string.bbs_ct_succeeded), submit(screen));

		final BbsNewTopicScreen again = form(BbsNewTopicScreen.class, intent, R.string.bbs_ct_confirm);
		// The form opened after a post starts with the name last used.
		assertEquals("Mika", text(again, R.id.name));
		type(again, R.id.subject, "Flags");
		type(again, R.id.body, "Who brings the big flag?");
		// The same subject and body again is refused as a duplicate.
		assertEquals(string(R.string.bbs_ct_error_duplicate), submit(again));
		// a refused topic stays a draft for the form opened anew
		assertEquals("Who brings the big flag?", text(form(BbsNewTopicScreen.class, intent, R.string.bbs_ct_confirm), R.id.body));
		type(again, R.id.subject, "Drums");
		// A changed subject still fails because the last post was too recent.
		assertEquals(string(R.string.bbs_ct_error_short_interval), submit(again));
		type(again, R.id.subject, "Songs");
		type(again, R.id.body, "A draft.");
		// Back keeps both the subject and body as the draft.
		back(again);
		final BbsNewTopicScreen draft = form(BbsNewTopicScreen.class, intent, R.string.bbs_ct_confirm);
		assertEquals("Songs", text(draft, R.id.subject));
		assertEquals("A draft.", text(draft, R.id.body));
	}
}
