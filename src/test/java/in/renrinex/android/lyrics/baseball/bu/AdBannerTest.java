package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

/** J4: the ad strip of a screen shows the ad that the SDK hands it. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	@Test
	public void showsTheAdsTextAndImage() {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8931/game/"));
		final BrowserScreen screen = Robolectric.buildActivity(BrowserScreen.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ad", ((TextView)screen.findViewById(R.id.appc_text)).getText().toString());
		assertNotNull(((ImageView)screen.findViewById(R.id.appc_image)).getDrawable());
	}
}
