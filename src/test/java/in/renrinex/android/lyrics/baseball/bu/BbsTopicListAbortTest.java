/*
 * Tests how BbsTopicListScreen ends a load that is cut short: abort during the topic request,
 * abort during the report request, and a failure that arrives after the tab changed. The
 * HeldRequest shadow replaces DownloadHelper.download and stops the first request whose URL holds
 * a given part until the test releases it, optionally failing it then. Three latches order the two
 * threads: arrived opens when the held request reaches the shadow, gate lets it go on, and done
 * opens after it ends. Each test calls hold before the screen is set up and awaits done before
 * checking the screen.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpUriRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import android.view.View;
import android.widget.ListView;

import com.mellator.android.download.DownloadHelper;
import com.mellator.android.download.ReaderCallback;

import standin.StandInServer;

/**
 * The topic list, abort and the ends of a load: a request of the topic list is held in flight while the user
 * acts. This class runs in its own sandbox, so the stand-in may already listen from another one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BbsTopicListAbortTest.HeldRequest.class)
public class BbsTopicListAbortTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Another Robolectric sandbox may already run the server on the port, which gives
		// BindException; that server is then used.
		try {
			StandInServer.start();
		} catch (BindException e) {
			// the default sandbox's stand-in serves the port
		}
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void abortStopsTheLoadWithoutAnErrorDialogAndLeavesTheEmptyState() throws Exception {
		// Holds the topic request, so the screen is still loading when abort is pressed.
		final CountDownLatch gate = HeldRequest.hold("/threads/", false);
		final BbsTopicListScreen screen = Robolectric.setupActivity(BbsTopicListScreen.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());

		screen.findViewById(R.id.abort).performClick();
		// The gate opens only after abort, so the real request completes after the screen has
		// given it up.
		gate.countDown();
		assertTrue(HeldRequest.done.await(5, TimeUnit.SECONDS));
		// loaded from BbsTopicListScreenTest is called only after done, so whatever the late
		// request posts has been handled before the checks.
		BbsTopicListScreenTest.loaded(screen);
		assertNull(ShadowDialog.getLatestDialog());
		// No adapter is set and the reload button of the empty state shows.
		assertNull(((ListView)screen.findViewById(R.id.list)).getAdapter());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.is_empty_reload).getVisibility());
	}

	@Test
	public void abortDuringTheReportListStopsItAndShowsTheTopics() throws Exception {
		final CountDownLatch gate = HeldRequest.hold("/reports", false);
		final BbsTopicListScreen screen = Robolectric.setupActivity(BbsTopicListScreen.class);
		// Waiting for arrived ensures the report request is in flight when abort is pressed.
		assertTrue(HeldRequest.arrived.await(5, TimeUnit.SECONDS));

		screen.findViewById(R.id.abort).performClick();
		// loaded runs both after abort and after the held request ends, so the topics shown after
		// abort stay and a late report answer raises no dialog.
		BbsTopicListScreenTest.loaded(screen);
		gate.countDown();
		assertTrue(HeldRequest.done.await(5, TimeUnit.SECONDS));
		BbsTopicListScreenTest.loaded(screen);
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(BbsTopicListScreenTest.row(screen, "Welcome to the fans'"));
	}

	@Test
	public void aLoadThatFailsAfterTheTabChangedEndsWithAToast() throws Exception {
		// The held topic request fails as unreachable only after the favourites tab was picked.
		final CountDownLatch gate = HeldRequest.hold("/threads/", true);
		final BbsTopicListScreen screen = Robolectric.setupActivity(BbsTopicListScreen.class);
		screen.findViewById(R.id.tab_favorites).performClick();
		gate.countDown();
		assertTrue(HeldRequest.done.await(5, TimeUnit.SECONDS));
		BbsTopicListScreenTest.loaded(screen);
		// A failure for a tab no longer shown ends in a toast rather than the error dialog, and
		// the title stays on favourites.
		assertEquals(screen.getString(R.string.bbs_error_com), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.bbs_tl_title_favorites),
				BbsTopicListScreenTest.text(screen.findViewById(R.id.title)));
	}

	/**
	 * Holds the next request whose URL holds the given part at the gate, then lets it go on or,
	 * as an unreachable server would, fails it.
	 */
	@Implements(DownloadHelper.class)
	public static class HeldRequest {
		/**
		 * The fields are volatile because the test thread writes them while the screen's download
		 * thread reads them.
		 */
		static volatile String part;
		static volatile boolean unreachable;
		static volatile CountDownLatch gate;
		static volatile CountDownLatch arrived;
		static volatile CountDownLatch done;

		/**
		 * Sets the URL part and failure mode and makes fresh latches, so each test starts with
		 * closed ones; it must run before any download, since with part still null contains
		 * throws.
		 */
		static CountDownLatch hold(String part, boolean unreachable) {
			HeldRequest.part = part;
			HeldRequest.unreachable = unreachable;
			arrived = new CountDownLatch(1);
			done = new CountDownLatch(1);
			return gate = new CountDownLatch(1);
		}

		@Implementation
		protected static void download(HttpUriRequest request, ReaderCallback callback) throws IOException {
			// Only the first matching request is held: gate is cleared once taken, so later
			// matches and every other request go straight to the real download.
			final CountDownLatch held = request.getURI().toString().contains(part) ? gate : null;
			if (held != null) gate = null;
			try {
				if (held != null) {
					arrived.countDown();
					// The wait gives up after five seconds, so a test that never opens the gate
					// still ends.
					held.await(5, TimeUnit.SECONDS);
					// Throws before the real download, as a refused connection would.
					if (unreachable) throw new ConnectException("Connection refused");
				}
				// Calls the real static download through the reflector, which the shadow would
				// otherwise intercept.
				reflector(Real.class).download(request, callback);
			} catch (InterruptedException e) {
				// An interrupt is turned into the IOException that download declares.
				throw new IOException(e);
			} finally {
				// done counts down in finally and only for the held request, so it opens even when
				// the failure above is thrown.
				if (held != null) done.countDown();
			}
		}

		/**
		 * Reflector view of DownloadHelper; Static with Direct reaches the real static method past
		 * the shadow.
		 */
		@ForType(DownloadHelper.class)
		interface Real {
			@Static
			@Direct
			void download(HttpUriRequest request, ReaderCallback callback) throws IOException;
		}
	}
}
