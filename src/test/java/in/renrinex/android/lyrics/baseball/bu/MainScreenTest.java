/*
 * Robolectric tests for MainScreen's song list and lyrics pane, plus a variant in which a shadow
 * makes SongLoader.load throw. loaded polls until the songs adapter is set or the screen is
 * finishing, and settle advances the looper's clock by one second so delayed posts run.
 * FailingSongLoader replaces the static load method through @Implements, and the test's config
 * instruments the lyrics package so the shadow applies.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** The songs screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Waits for the songs to load on their thread and for the UI thread to take them. */
	static MainScreen loaded(MainScreen screen) throws Exception {
		// Also stops when the screen is finishing, as it does when loading fails, so that case
		// need not wait out all 100 rounds. Returns even when neither condition holds, leaving the
		// failure to the caller's assertions.
		for (int i = 0; i < 100 && screen.songList.getAdapter() == null && !screen.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	private static void settle() {
		// idleFor moves the paused looper's clock forward and runs posts delayed up to one second,
		// which plain idle would leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void listsSongsAndPagesThroughTheirLyrics() throws Exception {
		final MainScreen screen = loaded(Robolectric.setupActivity(MainScreen.class));
		final ListView list = screen.songList;
		assertEquals(3, list.getAdapter().getCount());
		// Laying out the list gives it children so the item click has a row to act on.
		list.layout(0, 0, 480, 800);

		// performItemClick returns true only when a click listener handled the tap.
		assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		settle();
		assertEquals(View.VISIBLE, screen.lyricsContainer.getVisibility());
		assertEquals("Blue Sky Home Run", text(screen, R.id.title));
		assertTrue(text(screen, R.id.lyrics).startsWith("Swing it high"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.summary).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.movie_link).getVisibility());
		// prev is disabled on the first song.
		assertFalse(screen.findViewById(R.id.prev).isEnabled());

		screen.findViewById(R.id.next).performClick();
		assertEquals("Stand Up, Bay Stars", text(screen, R.id.title));
		// This song has no summary or movie link, so those views and the divider are hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.summary).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.summary_divider).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.movie_link).getVisibility());

		screen.findViewById(R.id.next).performClick();
		screen.findViewById(R.id.next).performClick();
		assertEquals("Ninth Inning Rally", text(screen, R.id.title));
		// next is disabled on the last song.
		assertFalse(screen.findViewById(R.id.next).isEnabled());

		screen.findViewById(R.id.back).performClick();
		settle();
		assertEquals(View.GONE, screen.lyricsContainer.getVisibility());
		// The list is enabled again after back, so showing the lyrics had disabled it.
		assertTrue(list.isEnabled());
	}

	@Test
	@Config(shadows = FailingSongLoader.class, instrumentedPackages = "in.renrinex.android.lyrics")
	public void aFailingLoadShowsTheErrorAndOkClosesTheScreen() throws Exception {
		final MainScreen screen = loaded(Robolectric.setupActivity(MainScreen.class));
		// Waits up to 100 rounds for the error dialog posted after the failed load.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		final AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.songs_loading_error),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the error dialog finishes the screen.
		assertTrue(screen.isFinishing());
	}

	private static String text(MainScreen screen, int id) {
		return ((TextView)screen.findViewById(id)).getText().toString();
	}

	/** Makes the song load fail. */
	@Implements(in.renrinex.android.lyrics.SongLoader.class)
	public static class FailingSongLoader {
		@Implementation
		public static java.util.List<in.renrinex.android.lyrics.Song> load(Context context, int id) throws Exception {
			throw new java.io.IOException("no songs");
		}
	}
}
