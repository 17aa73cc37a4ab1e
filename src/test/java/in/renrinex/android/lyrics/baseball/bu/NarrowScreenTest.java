/*
 * Runs under native graphics, so text is measured with real fonts. It opens BbsTopicListScreen,
 * and MainScreen with its lyrics pane showing, at Robolectric's default screen size, then checks
 * that each named TextView lays out on one line. assertOneLine uses the resource entry name as the
 * message, so a failure names the view.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

/** The songs screen and the board's lists on the default 320 dp screen, with text measured as drawn: each label shows whole on one line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NarrowScreenTest {
	static void assertOneLine(Activity screen, int... ids) {
		for (int id : ids) {
			assertEquals(screen.getResources().getResourceEntryName(id), 1, ((TextView)screen.findViewById(id)).getLineCount());
		}
	}

	@Test
	public void theBoardShowsEveryTab() {
		final BbsTopicListScreen screen = Robolectric.setupActivity(BbsTopicListScreen.class);
		assertOneLine(screen, R.id.tab_all, R.id.tab_favorites, R.id.tab_search, R.id.tab_sysop, R.id.tab_more);
	}

	@Test
	public void theLyricsShowEveryButton() throws Exception {
		final MainScreen screen = MainScreenTest.loaded(Robolectric.setupActivity(MainScreen.class));
		final ListView list = screen.songList;
		// Opening the first song shows the lyrics pane, so its buttons are laid out before their
		// lines are counted.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertOneLine(screen, R.id.back, R.id.prev, R.id.next, R.id.movie_link);
	}
}
