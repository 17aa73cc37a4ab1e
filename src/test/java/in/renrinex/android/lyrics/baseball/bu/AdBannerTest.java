/*
 * Opens BrowserScreen on a local page and checks its ad area. One test lets queued main-thread
 * work run and then expects the ad text and image in the strip. The other attaches an
 * AdstirWebView to that area with a connected Wi-Fi network and checks that the HTML loaded into
 * its inner WebView pulls its script over https.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.jalreza.webview.AdstirWebView;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/** The ad strip of a screen shows the ad that the SDK hands it. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	@Test
	public void showsTheAdsTextAndImage() {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8931/game/"));
		final BrowserScreen screen = Robolectric.buildActivity(BrowserScreen.class, intent).setup().get();
		// Runs the work queued on the main looper, so whatever fills the ad views has happened
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ad", ((TextView)screen.findViewById(R.id.appc_text)).getText().toString());
		// Only checks that an image was set, not which one.
		assertNotNull(((ImageView)screen.findViewById(R.id.appc_image)).getDrawable());
	}

	@Test
	public void adViewFetchesItsScriptOverHttps() {
		final BrowserScreen screen = Robolectric.buildActivity(BrowserScreen.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8931/game/"))).setup().get();
		final AdstirWebView ad = new AdstirWebView(screen, "media", 1);
		// The connected Wi-Fi network is set before the view is attached and made visible.
		shadowOf((ConnectivityManager)screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		((ViewGroup)screen.findViewById(R.id.appc_layout)).addView(ad);
		// The view loads its HTML on this visibility change.
		ad.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Reads the HTML passed to loadDataWithBaseURL on the view's first child.
		final String html = shadowOf((WebView)ad.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		((ViewGroup)screen.findViewById(R.id.appc_layout)).removeView(ad);
		// The HTML goes into the failure message so a wrong source can be seen.
		assertTrue(html, html.contains("src=\"https://js.ad-stir.com/"));
	}
}
