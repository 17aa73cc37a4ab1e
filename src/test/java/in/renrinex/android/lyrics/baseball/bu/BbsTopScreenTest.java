/*
 * Checks the board's start screen: on first run it makes the user id on an init thread, so Start
 * shows a progress dialog and waits until that thread's result reaches the main looper, then opens
 * the topic list and finishes; on a later launch Exit only finishes.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mellator.android.bbs.UserIdProvider;

/** The board's start screen. */
@RunWith(RobolectricTestRunner.class)
public class BbsTopScreenTest {
	@Test
	public void makesTheUserIdWhileStartWaitsThenOpensTheTopicListAndExitCloses() throws Exception {
		// Precondition: the test begins with no user id made.
		assertTrue(UserIdProvider.needsUserId(RuntimeEnvironment.getApplication()));
		// created and shown, but the init thread's result not yet taken: Start has to wait for it
		final BbsTopScreen screen = Robolectric.buildActivity(BbsTopScreen.class).create().start().resume().get();
		assertEquals(screen.getString(R.string.bbs_top_intro), ((TextView)screen.findViewById(R.id.status)).getText().toString());

		// Start pressed before the init result arrives shows the initializing dialog and starts
		// nothing yet.
		screen.findViewById(R.id.start).performClick();
		final ProgressDialog dialog = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.bbs_initializing), shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(screen).peekNextStartedActivity());

		Intent next = null;
		// Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time so
		// the init result posted there can run.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(BbsTopicListScreen.class.getName(), next.getComponent().getClassName());
		assertFalse(dialog.isShowing());
		assertTrue(screen.isFinishing());
		// Once the topic list is opened, the user id no longer needs to be made.
		assertFalse(UserIdProvider.needsUserId(screen));

		// setupActivity runs the whole life cycle, and Exit finishes the screen without starting
		// anything.
		final BbsTopScreen again = Robolectric.setupActivity(BbsTopScreen.class);
		again.findViewById(R.id.exit).performClick();
		assertTrue(again.isFinishing());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
