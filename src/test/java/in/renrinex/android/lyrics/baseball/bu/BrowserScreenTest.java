/*
 * Robolectric test that opens BrowserScreen with an ACTION_VIEW intent and checks through
 * ShadowWebView that the WebView loads the intent's URL and that the prev and next menu items call
 * goBack and goForward.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/** The in-app browser that shows the game page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
	@Test
	public void loadsTheIntentsUrlAndPagesThroughHistory() {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8931/game/"));
		final BrowserScreen screen = Robolectric.buildActivity(BrowserScreen.class, intent).setup().get();
		final WebView web = (WebView)screen.findViewById(R.id.web);
		final ShadowWebView shadow = shadowOf(web);
		assertEquals("http://localhost:8931/game/", shadow.getLastLoadedUrl());

		// Two history entries give the WebView somewhere to go back to, and the invocation counts
		// show each menu item calls through exactly once.
		shadow.pushEntryToHistory("http://localhost:8931/game/");
		shadow.pushEntryToHistory("http://localhost:8931/game/2");
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.prev));
		assertEquals(1, shadow.getGoBackInvocations());
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.next));
		assertEquals(1, shadow.getGoForwardInvocations());
	}
}
