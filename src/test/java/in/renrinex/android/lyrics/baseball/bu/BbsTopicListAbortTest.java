package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpUriRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import android.view.View;
import android.widget.ListView;

import com.mellator.android.download.DownloadHelper;
import com.mellator.android.download.ReaderCallback;

/**
 * J14, abort: the topic list's request is held in flight (no server needed: an aborted request
 * never connects) while the user aborts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BbsTopicListAbortTest.HeldRequest.class)
public class BbsTopicListAbortTest {
	@Test
	public void abortStopsTheLoadWithoutAnErrorDialogAndLeavesTheEmptyState() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		HeldRequest.gate = gate;
		HeldRequest.done = new CountDownLatch(1);
		final BbsTopicListScreen screen = Robolectric.setupActivity(BbsTopicListScreen.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());

		screen.findViewById(R.id.abort).performClick();
		gate.countDown();
		assertTrue(HeldRequest.done.await(5, TimeUnit.SECONDS));
		BbsTopicListScreenTest.loaded(screen);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(((ListView)screen.findViewById(R.id.list)).getAdapter());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.is_empty_reload).getVisibility());
	}

	/** Holds the next request at the gate, then lets it go on. */
	@Implements(DownloadHelper.class)
	public static class HeldRequest {
		static volatile CountDownLatch gate;
		static volatile CountDownLatch done;

		@Implementation
		protected static void download(HttpUriRequest request, ReaderCallback callback) throws IOException {
			final CountDownLatch held = gate;
			gate = null;
			try {
				if (held != null) held.await(5, TimeUnit.SECONDS);
				reflector(Real.class).download(request, callback);
			} catch (InterruptedException e) {
				throw new IOException(e);
			} finally {
				if (held != null) done.countDown();
			}
		}

		@ForType(DownloadHelper.class)
		interface Real {
			@Static
			@Direct
			void download(HttpUriRequest request, ReaderCallback callback) throws IOException;
		}
	}
}
