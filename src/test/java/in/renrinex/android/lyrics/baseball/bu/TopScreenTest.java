/*
 * Robolectric tests that start the app's launcher activity and check what it starts. The activity
 * is found through the package manager's launch intent rather than a fixed class. One test checks
 * the update service and the activity that each button opens; the other checks the window flags in
 * landscape.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.mellator.android.updatecheck.CheckerService;

/** The launcher's top screen opens each part of the app and starts the update check. */
@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {
	/**
	 * The launcher's class name from the manifest is cast to an Activity class, which needs the
	 * unchecked cast. setup() runs the activity through create, start, resume and visible, so its
	 * buttons exist and its startup work has run.
	 */
	@SuppressWarnings("unchecked")
	private static Activity launch() throws Exception {
		final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Class<? extends Activity> launcher =
				(Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void eachButtonOpensItsScreenAndTheUpdateCheckRuns() throws Exception {
		final Activity top = launch();
		final ShadowActivity shadow = shadowOf(top);
		// getNextStartedService removes the service it returns, so this reads the first service
		// started during setup.
		assertEquals(CheckerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		final int[] buttons = { R.id.bbs, R.id.blog, R.id.news, R.id.songs, R.id.game };
		final Class<?>[] screens = { BbsTopScreen.class, BlogTwListScreen.class, NewsListScreen.class,
				MainScreen.class, BrowserScreen.class };
		// The two arrays are paired by index. Each getNextStartedActivity call takes that click's
		// intent off the queue, so every button is checked against its own screen.
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(top.findViewById(buttons[i]).performClick());
			final Intent started = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The game button hands the browser the game page's address.
		top.findViewById(R.id.game).performClick();
		assertEquals(top.getString(R.string.game_data_url), shadow.getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHidesTheStatusBar() throws Exception {
		final Activity top = launch();
		// The "land" qualifier on this test puts the activity in landscape. The test then checks
		// the fullscreen bit among the window's flags.
		assertTrue((top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}
